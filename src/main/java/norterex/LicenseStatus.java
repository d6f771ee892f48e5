package norterex;

/**
 * What a license file, or the license server, says of the license.
 */
public enum LicenseStatus {
    /**
     * The empty license file of the product's free, non-commercial use.
     */
    NON_COMMERCIAL,
    UNLICENSED,
    EVALUATION_EXPIRED,
    CANCELLED
}
