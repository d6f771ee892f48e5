package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The product's name as the program shows it.
 */
public final class ProductInfo {
    private ProductInfo() {
    }

    @NotNull
    public static String getName() {
        return "Norterex";
    }
}
