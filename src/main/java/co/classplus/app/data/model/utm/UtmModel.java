/*
 * Holds the UTM source, medium and campaign of an install. Values are set once in the constructor
 * and have no setters.
 */
package co.classplus.app.data.model.utm;

/**
 * Where the install came from, as the referrer's UTM parameters tell it.
 */
public class UtmModel {

    private String utmSource;
    private String utmMedium;
    private String utmCampaign;

    /**
     * Takes the three values as given; a parameter absent from the referrer is passed as null.
     */
    public UtmModel(String utmSource, String utmMedium, String utmCampaign) {
        this.utmSource = utmSource;
        this.utmMedium = utmMedium;
        this.utmCampaign = utmCampaign;
    }

    public String getUtmSource() {
        return utmSource;
    }

    public String getUtmMedium() {
        return utmMedium;
    }

    public String getUtmCampaign() {
        return utmCampaign;
    }
}
