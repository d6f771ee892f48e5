/*
 * Builds the first-start license setup page and keeps its Finish button in step with the user's
 * choices. The agreement check and the non-commercial check both lead to onLicenseReady, which
 * enables Finish only when the agreement is ticked and either non-commercial is ticked or a file
 * was applied. The fileReady field is set in apply and carries the file's outcome into that test.
 */
package norterex;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * The setup wizard of a first start: the welcome, the agreement, and the non-commercial choice or
 * a license file. Finish is possible once the agreement is accepted and either is chosen.
 */
final class LicenseWizard extends LicenseWizardPage {
    private Button agreement;
    private Button nonCommercial;
    private Text file;
    private boolean fileReady;

    /**
     * Starts with the non-commercial status and fresh license settings, and passes the store's
     * view, the options and the context to the base page.
     */
    LicenseWizard(@NotNull LicenseFileStore store, @NotNull LicenseOptions options, @NotNull OperationContext context) {
        super(LicenseTexts.getSetupKey(false, false), LicenseStatus.NON_COMMERCIAL, new LicenseSettings(), store.getView(), options, store, context);
    }

    @Override
    protected void createContents(@NotNull Composite parent) {
        Label welcome = new Label(parent, SWT.WRAP);
        welcome.setText(LicenseTexts.getWelcomeMessage(getEdition()));
        welcome.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Composite row = new Composite(parent, SWT.NONE);
        row.setLayout(new GridLayout(2, false));
        agreement = new Button(row, SWT.CHECK);
        agreement.setText(LicenseTexts.getAgreementPrefix());
        // Ticking or clearing the agreement runs the Finish test again.
        agreement.addListener(SWT.Selection, event -> onLicenseReady());
        Link link = new Link(row, SWT.NONE);
        link.setText(LicenseTexts.getLicenseAgreementLink());
        link.addListener(SWT.Selection, event -> Dialogs.showError("scLicenseAgreement", LicenseTexts.getLicenseTitle(), LicenseTexts.getLicenseTitle(),
                "Use of " + ProductInfo.getName() + " is free for non-commercial use; commercial use needs a license file.", true, getShell()));
        nonCommercial = new Button(parent, SWT.CHECK);
        nonCommercial.setText(LicenseTexts.getNonCommercialQuestion());
        // Selecting non-commercial disables the file field and passes an empty byte array to
        // onLicenseBytes; clearing it enables the field again and passes null.
        nonCommercial.addListener(SWT.Selection, event -> {
            file.setEnabled(!nonCommercial.getSelection());
            onLicenseBytes(nonCommercial.getSelection() ? new byte[0] : null);
        });
        Composite files = new Composite(parent, SWT.NONE);
        files.setLayout(new GridLayout(3, false));
        files.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(files, SWT.NONE).setText(LicenseTexts.getLicenseFileLabel());
        file = new Text(files, SWT.BORDER | SWT.READ_ONLY);
        file.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Button browse = new Button(files, SWT.PUSH);
        browse.setText("...");
        browse.addListener(SWT.Selection, event -> {
            String chosen = new FileDialog(getShell(), SWT.OPEN).open();
            // FileDialog.open returns null on cancel, so the field and the loaded license stay as
            // they were.
            if (chosen != null) {
                file.setText(chosen);
                loadLicense(Path.of(chosen));
            }
        });
    }

    /**
     * A license is ready with the non-commercial choice or a file's bytes.
     */
    @Override
    protected void onLicenseReady() {
        // The test is skipped once the widgets are disposed, because getSelection would then
        // throw. With the agreement ticked, non-commercial cleared and fileReady false, Finish is
        // disabled.
        if (!nonCommercial.isDisposed()) {
            setFinishEnabled(agreement.getSelection() && (nonCommercial.getSelection() || fileReady));
        }
    }

    @Override
    protected void apply(PendingLicenseChange change, boolean enabled) {
        super.apply(change, enabled);
        // A file counts as ready only when a change exists and is enabled; a null or disabled
        // change clears fileReady.
        fileReady = change != null && enabled;
    }
}
