/*
 * Builds store URIs by appending a package name to the market's URI prefix, resolving the market
 * from the "market" config value.
 */
package unnamed;

import android.net.Uri;

import com.dorlavia.android.util.social.Market;

public final class MarketUtil
{
    private static Market market;

    public static Uri buildMarketUri(String packageName)
    {
        return Uri.parse(getMarket().uri + packageName);
    }

    public static Market getMarket()
    {
        // Cached after the first lookup that returns non-null.
        if (market == null)
        {
            market = Market.fromName(AppConfig.getConfig().get("market"));
        }
        return market;
    }
}
