package update;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * The app store's answer to an update check: code 0 (the app is not on the store), 1 (no update),
 * 2 (an update is available, versionName), or 3 (the store could not be reached).
 */
public class UpdateCheckResult {
    private final int resultCode;
    private final String resultMessage;
    private final String versionName;

    UpdateCheckResult(int resultCode, String resultMessage, String versionName) {
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
        this.versionName = versionName;
    }

    /** Reads the store's XML answer: resultCode, resultMsg and versionName elements. */
    static UpdateCheckResult parse(String xml) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        int code = 3;
        String message = "";
        String version = "";
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("resultCode".equals(name)) {
                code = Integer.parseInt(parser.nextText().trim());
            } else if ("resultMsg".equals(name)) {
                message = parser.nextText();
            } else if ("versionName".equals(name)) {
                version = parser.nextText();
            }
        }
        return new UpdateCheckResult(code, message, version);
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getVersionName() {
        return versionName;
    }
}
