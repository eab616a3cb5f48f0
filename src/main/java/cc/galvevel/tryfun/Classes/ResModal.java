/*
 * Reverses placeid and rating into BarModel's order. RestrurentActivity's parse passes them this
 * way, so its rows carry the right place id and rating.
 */
package cc.galvevel.tryfun.Classes;

/**
 * A restaurant from a Places nearby search. Its callers pass the place id before the rating.
 */
public class ResModal extends BarModel {

    public ResModal(String name, String image, String photo_reference, String width, String height,
              String address, String lat, String lng, String placeid, String rating) {
        super(name, image, photo_reference, width, height, address, lat, lng, rating, placeid);
    }
}
