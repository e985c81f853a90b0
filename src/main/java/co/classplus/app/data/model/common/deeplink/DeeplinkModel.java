package co.classplus.app.data.model.common.deeplink;

/**
 * Where a deep link leads: a screen code and up to three parameters (Gson reads and writes it).
 */
public class DeeplinkModel {

    private String screen;
    private String paramOne;
    private String paramTwo;
    private String paramThree;

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getParamOne() {
        return paramOne;
    }

    public void setParamOne(String paramOne) {
        this.paramOne = paramOne;
    }

    public String getParamTwo() {
        return paramTwo;
    }

    public void setParamTwo(String paramTwo) {
        this.paramTwo = paramTwo;
    }

    public String getParamThree() {
        return paramThree;
    }

    public void setParamThree(String paramThree) {
        this.paramThree = paramThree;
    }
}
