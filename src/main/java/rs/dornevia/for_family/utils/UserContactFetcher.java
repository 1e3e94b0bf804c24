/*
 * Declares a public class with no fields or methods.
 */
package rs.dornevia.for_family.utils;

public class UserContactFetcher {
}
