/*
 * Declares five fixed creative kinds, with no fields or behaviour.
 */
package app.adsession;

public enum CreativeType {
    DEFINED_BY_JAVASCRIPT,
    HTML_DISPLAY,
    NATIVE_DISPLAY,
    VIDEO,
    AUDIO
}
