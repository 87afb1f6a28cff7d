/*
 * Plain data holder for one cell tower record: an int id plus cell id, lac, mnc, mcc, longitude,
 * latitude and network type, all kept as strings exactly as passed in, with no parsing or
 * validation. Every field is package-visible as well as reachable through its getter and setter
 * pair, so code in the same package can read or write the fields directly.
 */
package de.melvono.huawei_telnet2;

public class Celltower {

    //private variables
    int _id;
    String _cellid;
    String _lac;
    String _mnc;
    String _mcc;
    /**
     * Coordinates are stored as text, so nothing here checks that they are numeric or in range.
     */
    String _longitude;
    String _latitude;
    String _nettype;

    // Empty constructor
    public Celltower(){

    }
    // constructor
    public Celltower(int id, String cellid, String lac, String mnc, String mcc, String longitude, String latitude, String nettype){
        this._id = id;
        this._cellid = cellid;
        this._lac = lac;
        this._mnc = mnc;
        this._mcc = mcc;
        this._longitude = longitude;
        this._latitude = latitude;
        this._nettype = nettype;
    }

    // constructor
    public Celltower(String cellid, String lac, String mnc, String mcc, String longitude, String latitude, String nettype){
        // This constructor leaves _id at its default 0, so a caller that needs an id must set it
        // afterwards with setID.
        this._cellid = cellid;
        this._lac = lac;
        this._mnc = mnc;
        this._mcc = mcc;
        this._longitude = longitude;
        this._latitude = latitude;
        this._nettype = nettype;
    }
    // getting ID
    public int getID() {
        return this._id;
    }

    // setting id
    public void setID(int id) {
        this._id = id;
    }

    public String getCellid() {
        return this._cellid;
    }

    // setting cellid
    public void setCellid(String cellid) {
        this._cellid = cellid;
    }

    public String getLac() {
        return this._lac;
    }

    // setting lac
    public void setLac(String lac) {
        this._lac = lac;
    }

    public String getMnc() {
        return this._mnc;
    }

    // setting mnc
    public void setMnc(String mnc) {
        this._mnc = mnc;
    }

    public String getMcc() {
        return this._mcc;
    }

    // setting mcc
    public void setMcc(String mcc) {
        this._mcc = mcc;
    }

    public String getLongitude() {
        return this._longitude;
    }

    // setting longitude
    public void setLongitude(String longitude) {
        this._longitude = longitude;
    }

    public String getLatitude() {
        return this._latitude;
    }

    // setting latitude
    public void setLatitude(String latitude) {
        this._latitude = latitude;
    }

    public String getNettype() {
        return this._nettype;
    }

    // setting nettype
    public void setNettype(String nettype) {
        this._nettype = nettype;
    }
}
