/*
 * Switches the app's language at run time by applying a locale to a context's resources.
 */
package dravoto.shalasafar.Utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class Const {

    /**
     * Applies a language code ("en", "gu" or "hi") to the context's resources. An empty code
     * leaves the current language.
     */
    public static void applyLanguage(Context context, String lang) {
        if (lang == null || lang.isEmpty()) {
            return;
        }
        Locale locale = new Locale(lang);
        // Also changes the process-wide default Locale, which affects default-locale formatting
        // everywhere, not only this context.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Updates these resources in place; views that are already inflated keep their text until
        // they are reloaded.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
