/*
 * A plain holder whose public String fields the adapters and tap handlers read directly. Every
 * subclass calls this one constructor, which takes rating before placeid and keeps the coordinates
 * and rating as text, just as the JSON parse gave them.
 */
package cc.galvevel.tryfun.Classes;

/**
 * One place from a Places nearby search, as a list row and the detail screen's extras need it.
 * The icon and the photo's width and height are passed in but not kept: nothing reads them.
 */
public class BarModel {
    public String name, photo_reference, address, lat, lng, rating, placeid;

    public BarModel(String name, String image, String photo_reference, String width, String height,
                    String address, String lat, String lng, String rating, String placeid) {
        this.name = name;
        this.photo_reference = photo_reference;
        this.address = address;
        this.lat = lat;
        this.lng = lng;
        this.rating = rating;
        this.placeid = placeid;
    }
}
