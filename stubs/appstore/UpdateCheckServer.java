package appstore;

import android.net.Uri;

/**
 * Stand-in for the app store's update-check server. The store offers for a package the version
 * named by the system property "appstore.offer.PACKAGE" (none by default). It answers as the store
 * does, in XML: resultCode 2 with the offered versionName when that is newer than the versionName
 * asked about, else 1 (no update).
 */
public final class UpdateCheckServer {
    public static String request(String query) {
        Uri uri = Uri.parse("?" + query);
        String appId = uri.getQueryParameter("appId");
        String installed = uri.getQueryParameter("versionName");
        String offered = System.getProperty("appstore.offer." + appId);
        boolean newer = offered != null && installed != null && compare(offered, installed) > 0;
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><appId>" + appId + "</appId>"
                + "<resultCode>" + (newer ? 2 : 1) + "</resultCode>"
                + "<resultMsg>" + (newer ? "update available" : "no update") + "</resultMsg>"
                + "<versionName>" + (newer ? offered : installed) + "</versionName></result>";
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
