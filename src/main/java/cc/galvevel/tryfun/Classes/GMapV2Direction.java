/*
 * Declares an empty public class that has no fields or methods.
 */
package cc.galvevel.tryfun.Classes;

public class GMapV2Direction {
}
