package cc.galvevel.tryfun.Adapter;

/**
 * Adapter for the start screen's category grid. WelcomeActivity only declares a field of it and
 * shows its categories as buttons, so it has no members.
 */
public class WelcomeAdapter {
}
