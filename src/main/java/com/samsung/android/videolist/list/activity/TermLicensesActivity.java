/*
 * Shows either the terms of service (mode 0) or the open source licenses (mode 1) in one text
 * view, chosen by the "mode" intent extra on every resume. setupText2 sets the title and the text.
 * Mode 1, and mode 0 with country US or KR, read a raw resource file; any other country in mode 0
 * gets terms built from string resources, with some clauses included by locale. setupContent then
 * installs the toolbar with that title and, in mode 0 only, turns URLs into links restyled with
 * HighlightedUrlSpan. setupText2 must run first because setupContent reads the title and
 * contentText fields it fills.
 */
package com.samsung.android.videolist.list.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.samsung.android.videolist.R;

import app.config.DeviceFeatures;
import app.brariria.HighlightedUrlSpan;
import app.brariria.SpanTouchMovementMethod;
import app.list.BaseActivity;
import log.Logger;
import util.SALogUtil;
import util.VideoListInfo;
import util.ViewUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Pattern;

public class TermLicensesActivity extends BaseActivity {
    /**
     * Set by setupText2; while it is null, setupActionBar leaves the toolbar title unchanged.
     */
    private String title = null;
    /**
     * Text for the content view; setupText2 leaves it unchanged when the mode is neither 0 nor 1.
     */
    private String contentText = null;


    /**
     * Replaces each URLSpan that Linkify added with a HighlightedUrlSpan for the same URL over the
     * same start and end range, passing a colour resource. The cast to Spannable holds because
     * setupContent sets the text with BufferType.SPANNABLE.
     */
    private void styleLinks(TextView textView) {
        if (textView == null) return;

        Spannable spannable = (Spannable) textView.getText();
        int length = spannable.length();

        for (URLSpan span : spannable.getSpans(0, length, URLSpan.class)) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);

            spannable.removeSpan(span);
            spannable.setSpan(new HighlightedUrlSpan(span.getURL(), getResources().getColor(R.color.black_opacity_16, null)), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Setting the edited text back and installing the span touch movement method lets the
        // replacement spans respond to touches.
        textView.setText(spannable);
        textView.setMovementMethod(SpanTouchMovementMethod.getInstance());
    }

    /**
     * Reads the resource line by line as UTF-8, ends every line with a newline and adds one more
     * at the end; returns null on a read error. A file with lines "a" and "b" gives "a\nb\n\n".
     */
    private String readRawResource(int resId) {
        String content;
        InputStream is = this.getResources().openRawResource(resId);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        StringBuilder stringBuilder = new StringBuilder();

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }

            content = stringBuilder.append('\n').toString();
        } catch (IOException exception) {
            Logger.error(this.logTag, "getStringFromRawResource(). IOException occured. MSG : " + exception.toString());
            content = null;
        } finally {
            // The stream is closed whether or not reading failed, and a failure to close is only
            // logged.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException exception) {
                    Logger.error(this.logTag, "getStringFromRawResource(). IOException occured. MSG : " + exception.toString());
                }
            }
        }

        return content;
    }

    private void setupActionBar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = ViewUtil.getActionBar(this);

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            if (title != null) {
                actionBar.setTitle(title);
            }
        }
    }

    private void setupContent(int mode) {
        setupActionBar();
        TextView contentView = findViewById(R.id.content);
        // A transparent highlight colour stops the view from drawing its own tap highlight over
        // the text.
        contentView.setHighlightColor(getResources().getColor(R.color.transparent, null));
        // The SPANNABLE buffer type lets Linkify and styleLinks edit spans on this text directly.
        contentView.setText(contentText, TextView.BufferType.SPANNABLE);

        if (mode == 0) {
            // Matches http, https, ftp and file URLs case-insensitively from a word boundary. The
            // final character class leaves out . , ; : ! ?, so trailing punctuation stays outside
            // the link.
            Linkify.addLinks(contentView, Pattern.compile("\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]", Pattern.CASE_INSENSITIVE),null);

            styleLinks(contentView);
        }
    }

    /**
     * True unless the language is "de", or the language is "zh" with any country other than "TW".
     * So zh-TW gives true, while zh-CN and de-AT give false.
     */
    private boolean shouldShowDisputeClause() {
        String language = Locale.getDefault().getLanguage();
        return !TextUtils.equals("de", language) && (!TextUtils.equals("zh", language) || TextUtils.equals("TW", Locale.getDefault().getCountry()));
    }

    /**
     * For en, fr, pt and es the country decides: en only with PH, fr with any country but CA, pt
     * only with PT, es only with ES. Any other language is true only if it appears in the list
     * below. So fr-FR and it-IT give true, and fr-CA and en-US give false.
     */
    private boolean shouldShowLiabilityClause() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();

        if ("en".equals(language)) {
            return "PH".equals(country);
        }

        if ("fr".equals(language)) {
            return !"CA".equals(country);
        }

        if ("pt".equals(language)) {
            return "PT".equals(country);
        }

        if ("es".equals(language)) {
            return "ES".equals(country);
        }

        String[] languages = new String[]{
                "sq", "eu", "bg", "ca", "hr", "cs", "da", "nl", "et", "fi", "gl", "de", "el", "hu", "is", "ga", "it", "lv", "lt", "mk", "nb", "pl", "ro", "sr", "sk", "sl",
                "sv"
        };

        boolean showConsent = false;

        // The scan keeps going after a match, which does not change the result.
        for (String str : languages) {
            if (TextUtils.equals(str, language)) {
                showConsent = true;
            }
        }

        return showConsent;
    }

    private void setupText2(int mode) {
        int resId;
        String content;

        // Mode 0: US and KR use bundled raw files, and every other country gets the terms
        // assembled from strings.
        if (mode == 0) {
            this.title = this.getString(R.string.DREAM_IDLE_OPT_TERMS_AND_CONDITIONS);

            String country = Locale.getDefault().getCountry();
            Logger.info(this.logTag, "setupText(). system Locale : " + Locale.getDefault().toString());

            if (TextUtils.equals("US", country)) {
                resId = R.raw.videolist_terms;
                content = readRawResource(resId);
            } else if (TextUtils.equals("KR", country)) {
                resId = R.raw.videolist_terms_kr;
                content = readRawResource(resId);
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(getString(R.string.LDS_VIDEO_BODY_VIDEO_TERMS_OF_SERVICE)).append("\n\n");
                builder.append(getString(R.string.LDS_VIDEO_BODY_TERMS_OF_SERVICE_IMPORTANT_VIDEO_P1)).append("\n");

                String wlan = getString(R.string.LDS_VIDEO_BODY_TERMS_OF_SERVICE_IMPORTANT_VIDEO_P2);
                // When the device feature flag is set, every "Wi-Fi" in this paragraph is replaced
                // with "WLAN".
                wlan = DeviceFeatures.replaceWifiWithWlan ? wlan.replace("Wi-Fi", "WLAN") : wlan;

                builder.append(wlan).append("\n\n");
                builder.append(getString(R.string.LDS_VIDEO_BODY_GRANT_OF_LICENSE_HERO_P1)).append("\n");
                builder.append(getString(R.string.LDS_VIDEO_BODY_GRANT_OF_LICENSE_HERO_P2)).append("\n\n");
                builder.append(getString(R.string.LDS_VIDEO_BODY_RESERVATION_OF_RIGHTS_AND_OWNERSHIP_HERO)).append("\n\n");
                builder.append(getString(R.string.LDS_VIDEO_BODY_RESTRICTIONS_HERO_P1)).append("\n");
                builder.append(getString(R.string.LDS_VIDEO_BODY_RESTRICTIONS_HERO_P2)).append("\n\n");
                builder.append(getString(R.string.LDS_VIDEO_BODY_UPDATE_CHANGE_OR_SUSPENSION_OF_THE_SERVICE_HERO)).append("\n\n");
                builder.append(getString(R.string.LDS_VIDEO_BODY_THIRD_PARTY_SERVICES_AND_CONTENT_HERO)).append("\n\n");
                builder.append(getString(R.string.LDS_VIDEO_BODY_CONSENT_FOR_COLLECTION_AND_USE_OF_DATA_HERO)).append("\n\n");
                builder.append(getString(R.string.LDS_VIDEO_BODY_DATA_ACCESS_HERO)).append("\n\n");
                builder.append(getString(R.string.LDS_VIDEO_BODY_COMPLIANCE_WITH_LAW_HERO)).append("\n\n");
                builder.append(getString(R.string.LDS_VIDEO_BODY_TERMINATION_HERO)).append("\n\n");
                builder.append(getString(R.string.LDS_VIDEO_BODY_DISCLAIMER_OF_WARRANTY_HERO_P1)).append("\n");
                builder.append(getString(R.string.LDS_VIDEO_BODY_DISCLAIMER_OF_WARRANTY_HERO_P2)).append("\n\n");
                builder.append(getString(R.string.LDS_VIDEO_BODY_LIMITATION_OF_LIABILITY_HERO_P1)).append("\n");
                builder.append(getString(R.string.LDS_VIDEO_BODY_LIMITATION_OF_LIABILITY_HERO_P2)).append("\n\n");

                // The third limitation-of-liability paragraph and the dispute resolution paragraph
                // are added only when the matching locale check passes.
                if (shouldShowLiabilityClause()) {
                    builder.append(getString(R.string.LDS_VIDEO_BODY_LIMITATION_OF_LIABILITY_HERO_P3)).append("\n\n");
                }

                builder.append(getString(R.string.LDS_VIDEO_BODY_INDEMNIFICATION_HERO)).append("\n\n");
                builder.append(getString(R.string.LDS_VIDEO_BODY_APPLICABLE_LAW_HERO)).append("\n\n");

                if (shouldShowDisputeClause()) {
                    builder.append(getString(R.string.LDS_VIDEO_BODY_DISPUTE_RESOLUTION_HERO)).append("\n\n");
                }

                builder.append(getString(R.string.LDS_VIDEO_BODY_ENTIRE_AGREEMENT_HERO)).append("\n\n");
                content = builder.toString();
            }
        } else if (mode == 1) {
            this.title = this.getString(R.string.IDS_ST_HEADER_OPEN_SOURCE_LICENSES_ABB);
            resId = R.raw.videolist_licenses;
            content = readRawResource(resId);
        } else {
            // Any other mode returns without touching title or contentText, so setupContent shows
            // whatever those fields already hold.
            return;
        }
        contentText = content;
    }

    @Override
    protected void onPreSetup() {
        this.setContentView(R.layout.about_videolist_terms_licenses);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.logTag = "TermLicensesActivity";
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Logs an event before leaving through the up button.
            SALogUtil.insertEventLog("LIBRARY_CURRENT", "0001");

            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // setNormalScreen is passed 6 in licenses mode and 7 for any other mode value.
        int mode = this.getIntent().getIntExtra("mode", 0);
        if (mode == 1) {
            VideoListInfo.getInstance().setNormalScreen(6);
        } else {
            VideoListInfo.getInstance().setNormalScreen(7);
        }

        // Title and text are rebuilt on every resume, so a locale change made while paused is
        // picked up.
        setupText2(mode);
        setupContent(mode);
    }
}
