/*
 * Declares eight fixed impression kinds, with no fields or behaviour.
 */
package app.adsession;

public enum ImpressionType {
    DEFINED_BY_JAVASCRIPT,
    UNSPECIFIED,
    LOADED,
    BEGIN_TO_RENDER,
    ONE_PIXEL,
    VIEWABLE,
    AUDIBLE,
    OTHER
}
