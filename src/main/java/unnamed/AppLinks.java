/*
 * Builds app URLs by appending the package name to the base URL from the util configuration, and
 * opens outside destinations through view intents: a store page, a plain URL, a social page that
 * prefers the installed app's deep link, and a chooser for sharing an image. The store, URL and
 * social openers check that a handler resolves or catch ActivityNotFoundException, so a missing
 * app leads to a log line or a fallback rather than an exception from those paths.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

/**
 * Utility class providing helper methods for building URLs and opening
 * external links (app store, website, Facebook, social sharing).
 */
public class AppLinks
{
    /**
     * Built by LogUtil.buildTag as prefix plus simple name, "max-u AppLinks", which at 14
     * characters stays under the 23-character cut.
     */
    private static final String TAG = LogUtil.buildTag("max-u ", AppLinks.class);

    /**
     * Plain concatenation with no separator, so the configured base must already end where the
     * suffix should start.
     */
    private static String appendToBaseUrl(String suffix)
    {
        return AppConfig.getUtilConfig().get("dorlavia.url") + suffix;
    }

    public static void openFacebookPage(Context context)
    {
        // Tracks whether the app route actually started an activity, so the web fallback runs
        // whenever it did not: app missing, or the deep link not resolving.
        boolean facebookAppFound = false;
        if (isFacebookInstalled(context))
        {
            String facebookUrl = "https://m.facebook.com/ExamplePage";
            String facebookUrlScheme = "fb://facewebmodal/f?href=" + facebookUrl;
            Uri facebookUri = Uri.parse(facebookUrlScheme);
            // The fb scheme wraps the same mobile web address, letting the installed app show that
            // page itself.
            facebookAppFound = tryOpenUri(context, facebookUri);
        }
        if (!facebookAppFound)
        {
            Uri webUri = Uri.parse("https://m.facebook.com/ExamplePage");
            // If nothing resolves even the web URI, tryOpenUri starts nothing and the call quietly
            // does nothing.
            tryOpenUri(context, webUri);
        }
    }

    /**
     * Opens a share intent for the specified image URI with a pre-filled text
     * containing the app link.
     *
     * @param context the Android context
     * @param imageUri the image to share
     */
    public static void shareImage(Context context, Uri imageUri)
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

        // Share text is the localized content, a blank line, then the app URL, e.g.
        // "content\n\n<base><package>".
        String text = StringResources.getString("share.image.content") + "\n\n" + appendToBaseUrl(context.getPackageName());

        // Besides EXTRA_TEXT, the same text goes into "sms_body" for messaging apps that read that
        // extra.
        shareIntent.putExtra("sms_body", text);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, StringResources.getString("share.image.subject"));
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("image/jpeg");

        // A second intent with the SEND_MSG action carries the same payload so it can be offered
        // as an extra chooser entry.
        Intent sendIntent = new Intent("android.intent.action.SEND_MSG");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, StringResources.getString("share.image.subject"));
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.putExtra("sms_body", text);
        sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        sendIntent.setType("image/jpeg");

        // MATCH_DEFAULT_ONLY limits the query to activities that would accept the intent as
        // launched; an empty list means no SEND_MSG handler.
        boolean isSmsPresent = context.getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;

        if (isSmsPresent)
        {
            Intent chooserIntent = Intent.createChooser(shareIntent, StringResources.getString("share.chooser.title"));
            // EXTRA_INITIAL_INTENTS places the SEND_MSG intent ahead of the regular ACTION_SEND
            // targets in the chooser.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { sendIntent });
            context.startActivity(chooserIntent);
        }
        else
        {
            // fallback if no activity handles the SEND_MSG intent
            context.startActivity(Intent.createChooser(shareIntent, StringResources.getString("share.chooser.title")));
        }
    }

    /**
     * Opens the configured market's page for the specified package.
     *
     * @param context the Android context
     * @param packageName the package name to open in the store
     */
    public static void openMarket(Context context, String packageName)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, MarketUtil.buildMarketUri(packageName));
        // Resolving first lets a missing store be logged by market name instead of relying only on
        // the exception.
        boolean marketFound = context.getPackageManager().resolveActivity(intent, 0) != null;

        if (marketFound)
        {
            try
            {
                intent = new Intent(Intent.ACTION_VIEW, MarketUtil.buildMarketUri(packageName));
                // NEW_TASK allows the launch from a non-activity context; CLEAR_TOP reuses an
                // existing store activity stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
            catch (ActivityNotFoundException ex)
            {
                // A handler that disappears between resolve and start is only logged at info
                // level.
                LogUtil.logInfo(TAG, ex);
            }
        }
        else
        {
            Log.i(TAG, "Market " + MarketUtil.getMarket() + " not available");
        }
    }

    public static String getAppUrl(Context context)
    {
        return appendToBaseUrl(context.getPackageName());
    }

    /**
     * No resolve check here: an unhandled URL is caught as ActivityNotFoundException and logged,
     * and the URL itself is logged before starting.
     */
    public static void openUrl(Context context, String url)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            Log.i(TAG, url);
            context.startActivity(intent);
        }
        catch (android.content.ActivityNotFoundException ex)
        {
            LogUtil.logInfo(TAG, ex);
        }
    }

    /**
     * Returns true only when an activity resolves and was started, which openFacebookPage uses to
     * decide on its fallback.
     */
    private static boolean tryOpenUri(Context context, Uri uri)
    {
        boolean result = false;

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager pm = context.getPackageManager();
        if (intent.resolveActivity(pm) != null)
        {
            result = true;
            context.startActivity(intent);
        }

        return result;
    }

    /**
     * Returns the privacy policy URL for the current app.
     *
     * @param context the Android context
     * @return the privacy URL string
     */
    public static String getPrivacyUrl(Context context)
    {
        // Example: base "B" and package "p" give "Bp/privacy".
        return appendToBaseUrl(context.getPackageName()) + "/privacy";
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which maps to false.
     */
    private static boolean isFacebookInstalled(Context context)
    {
        try
        {
            if (context.getPackageManager().getPackageInfo("com.facebook.katana", 0) != null)
            {
                return true;
            }
        }
        catch (PackageManager.NameNotFoundException ignored)
        {
        }
        return false;
    }
}
