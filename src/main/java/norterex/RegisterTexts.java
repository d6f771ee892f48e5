/*
 * Fixed labels for registration screens; only the register label goes through Resources.text, and
 * the rest are literal English strings.
 */
package norterex;

public class RegisterTexts {
  public static String getRegisterLabel() {
    return Resources.text("Register");
  }

  public static String getInstructions() {
    return "Enter registration data.";
  }

  public static String getRegisterButtonText() {
    return "Register";
  }

  public static String getPurchaseLabel(boolean update) {
    return update ? "Purchase Update" : "Purchase";
  }

  public static String getLicenseFileLabel() {
    return "License File";
  }
}
