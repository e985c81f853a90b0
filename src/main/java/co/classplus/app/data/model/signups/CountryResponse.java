/*
 * Represents one row of the country list. A row is either a country, or a section header whose
 * countryname holds the initial letter. Every value is set once in the constructor.
 */
package co.classplus.app.data.model.signups;

/**
 * A country of the country list, or a header row (isHeader) whose countryname is the section's
 * initial.
 */
public class CountryResponse {

    private boolean isHeader;
    private String countryname;
    private String countryISO;
    private String countryFlag;

    /**
     * For a header row, the caller decides what goes into countryISO and countryFlag; callers
     * should check isHeader before reading them.
     */
    public CountryResponse(boolean isHeader, String countryname, String countryISO, String countryFlag) {
        this.isHeader = isHeader;
        this.countryname = countryname;
        this.countryISO = countryISO;
        this.countryFlag = countryFlag;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public String getCountryname() {
        return countryname;
    }

    public String getCountryISO() {
        return countryISO;
    }

    public String getCountryFlag() {
        return countryFlag;
    }
}
