/*
 * Plain holder of a native ad's body, headline, call to action, and icon, cover and click URLs,
 * read back through getters; each field stays null unless it is set directly.
 */
package nativead;

/**
 * A native ad's texts and links; the ad SDK stand-in serves none.
 */
public class NativeAdData {
    public String body;
    public String iconUrl;
    public String coverUrl;
    public String headline;
    public String callToAction;
    public String clickUrl;

    public String getBody() {
        return body;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getHeadline() {
        return headline;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
