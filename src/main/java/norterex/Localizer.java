package norterex;

import java.util.Locale;

public final class Localizer {
    private Localizer() {
    }

    /**
     * The Chinese text where the user's language is Chinese, else the English one.
     */
    public static String text(String english, String chinese) {
        return "zh".equals(Locale.getDefault().getLanguage()) ? chinese : english;
    }
}
