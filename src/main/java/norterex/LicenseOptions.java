package norterex;

/**
 * Which license statuses let the program run: only the non-commercial one, as no license file is
 * accepted.
 */
public final class LicenseOptions {
    public boolean isAccepted(LicenseStatus status) {
        return status == LicenseStatus.NON_COMMERCIAL;
    }
}
