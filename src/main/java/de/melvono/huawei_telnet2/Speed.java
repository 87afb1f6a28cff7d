package de.melvono.huawei_telnet2;

/**
 * Speed beinhaltet die Speedtest Daten der Netzabdeckung
 */
public class Speed {

    //variables
    int _id;
    /**
     * Type, speed, date and ping are kept as the Strings given; nothing here parses or checks
     * them.
     */
    String _type;
    String _speed;
    String _date;
    String _ping;

    //Empty Constructor
    public Speed(){
    }
    //Constructor
    public Speed(int id, String _type, String _speed, String _date, String _ping){
        this._id = id;
        this._type = _type;
        this._speed = _speed;
        this._date = _date;
        this._ping = _ping;
    }

    //Constructor
    public Speed(String _type, String _speed, String _date, String _ping){
        // _id stays at its default 0 with this constructor until setID is called.
        this._type = _type;
        this._speed = _speed;
        this._date = _date;
        this._ping = _ping;
    }
    //getting ID
    public int getID(){
        return this._id;
    }
    //setting id
    public void setID(int id){
        this._id = id;
    }
    //getting Type
    public String getType(){
        return this._type;
    }
    //setting type
    public void setType(String type){
        this._type = type;
    }

    //getting Speed
    public String getSpeed(){
        return this._speed;
    }
    //setting speed
    public void setSpeed(String speed){
        this._speed = speed;
    }
    //getting date
    public String getDate(){
        return this._date;
    }
    //setting date
    public void setDate(String date){
        this._date = date;
    }
    //getting ping
    public String getPing(){return  this._ping;}
    //setting ping
    public void setPing(String ping){this._ping = ping;}


}
