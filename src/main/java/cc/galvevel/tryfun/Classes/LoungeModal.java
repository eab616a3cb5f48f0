/*
 * Forwards its arguments to BarModel unchanged, rating before placeid. The lounge list's "Not
 * Available" rating is stored just as it is given.
 */
package cc.galvevel.tryfun.Classes;

/**
 * A lounge from a Places nearby search; its fields are those of BarModel.
 */
public class LoungeModal extends BarModel {

    public LoungeModal(String name, String image, String photo_reference, String width, String height,
              String address, String lat, String lng, String rating, String placeid) {
        super(name, image, photo_reference, width, height, address, lat, lng, rating, placeid);
    }
}
