/*
 * An immutable value holder: the constructor sets all five final fields once and each getter
 * returns one of them unchanged, so the markup, price and three notice URLs never change after the
 * bidder's answer is built.
 */
package bidding;

/**
 * A bidder's answer, as the core builds it: the ad's markup, the price and the notice URLs.
 */
public class ResultBidder {
    private final String adm;
    private final double price;
    private final String nurl;
    private final String lurl;
    private final String burl;

    public ResultBidder(String adm, double price, String nurl, String lurl, String burl) {
        this.adm = adm;
        this.price = price;
        this.nurl = nurl;
        this.lurl = lurl;
        this.burl = burl;
    }

    public String getAdm() {
        return adm;
    }

    public double getPrice() {
        return price;
    }

    public String getNurl() {
        return nurl;
    }

    public String getLurl() {
        return lurl;
    }

    public String getBurl() {
        return burl;
    }
}
