package zennenix;

/**
 * Anchor class used to load zennenix.cfg from the classpath in server mode.
 */
final class ClasspathAnchor {

}
