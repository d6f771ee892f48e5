package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Very simple model toolbar implementation where addition of the actions
 * are handled externally by the standard actions or custom implementations.
 */
public final class ModelToolbar extends ControlGroup {
    /** Builds toolbar linked to the given view host. */
    public ModelToolbar(@NotNull ViewHost aHost, @NotNull ModelSource aSource) {
        // No actions are added here; they are attached by the standard actions or custom code.
        super(aHost, aSource);
    }

    /**
     * Explicitly creates model toolbar linked to the given model.
     */
    public ModelToolbar(@NotNull ItemModel aModel, @NotNull ModelSource aSource) {
        // For use without a view host.
        super(aModel, aSource);
    }
}//end ModelToolbar
