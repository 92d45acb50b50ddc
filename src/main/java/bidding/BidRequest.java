/*
 * A mutable request object whose setters each store one public field and return this, so a request
 * is built in one chained expression such as new BidRequest().setPlatId(p).setAdzType(1). Fields
 * that are never set stay null for strings and 0 for ints.
 */
package bidding;

/**
 * What an adapter asks the core's bidder for.
 */
public class BidRequest {
    public String platId;
    public String adzTag;
    public int adzType;
    public String zKey;
    public int openRtb;
    public int materialType;
    public String idVal;

    public BidRequest setPlatId(String platId) {
        this.platId = platId;
        return this;
    }

    public BidRequest setAdzTag(String adzTag) {
        this.adzTag = adzTag;
        return this;
    }

    public BidRequest setAdzType(int adzType) {
        this.adzType = adzType;
        return this;
    }

    public BidRequest setzKey(String zKey) {
        this.zKey = zKey;
        return this;
    }

    public BidRequest setOpenRtb(int openRtb) {
        this.openRtb = openRtb;
        return this;
    }

    public BidRequest setMaterialType(int materialType) {
        this.materialType = materialType;
        return this;
    }

    public BidRequest setIdVal(String idVal) {
        this.idVal = idVal;
        return this;
    }
}
