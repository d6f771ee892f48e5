/*
 * Builds user-facing license texts. Most pass an English and a Chinese variant to Localizer, while
 * several labels and setup keys are fixed strings. The welcome message joins a greeting with a
 * sentence chosen by status.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public final class LicenseTexts {
  public static String getWelcomeMessage(@Nullable LicenseStatus currentStatus) {
    StringBuilder builder = new StringBuilder();
    builder.append(Localizer.text("Welcome to " + ProductInfo.getName() + "!", "欢迎使用 " + ProductInfo.getName() + "！"));
    builder.append(" ");
    // CANCELLED, EVALUATION_EXPIRED and UNLICENSED each add their own sentence plus the request to
    // register. Any other status, including null, returns early with only the agreement prompt.
    if (currentStatus == LicenseStatus.CANCELLED) {
      builder.append(Localizer.text("The registered license file has expired.", "注册的许可证文件已过期。"));
    } else if (currentStatus == LicenseStatus.EVALUATION_EXPIRED) {
      builder.append(Localizer.text("Your evaluation period expired.", "您的评估期已过。"));
    } else if (currentStatus == LicenseStatus.UNLICENSED) {
      builder.append(Localizer.text("The registered license file is invalid.", "注册的许可证文件无效。"));
    } else {
      builder.append(Localizer.text("Confirm that you are accepting the license agreement and whether your usage will be commercial or not.", "无论您的使用是否属于商业用途，确认您接受许可协议。"));
      return builder.toString();
    }

    builder.append(" ");
    builder.append(Localizer.text("Please register the purchased license and accept the license agreement.", "请注册购买的许可证并接受许可协议"));
    return builder.toString();
  }

  public static String getAgreementPrefix() {
    return Localizer.text("I understand and agree to all terms and conditions of the", "我理解并同意许可协议的所有条款和条件：");
  }

  public static String getLicenseAgreementLink() {
    // The href is fixed; only the link text is localized.
    return "<a href=\"dummy\">" + Localizer.text("license agreement", "许可协议") + "</a>";
  }

  /**
   * These labels are English only and bypass Localizer.
   */
  public static String getExitLabel() {
    return "Exit";
  }

  public static String getLicenseFileLabel() {
    return "License File";
  }

  public static String getOpenBrowserLabel() {
    return "Open Browser";
  }

  /**
   * setup wins over evaluationExpired: (true, true) gives register, (true, false) gives
   * evaluationExpiredSetup, and (false, false) gives setup.
   */
  public static String getSetupKey(boolean evaluationExpired, boolean setup) {
    if (setup)
      return "register";
    return evaluationExpired ? "evaluationExpiredSetup" : "setup";
  }

  public static String getLicenseTitle() {
    return ProductInfo.getName() + " License";
  }

  public static String getNonCommercialLabel() {
    return Localizer.text("Non-Commercial License", "非商业许可证");
  }

  public static String getNonCommercialQuestion() {
    return Localizer.text("Is your use non-commercial?", "于非营利目的");
  }
}
