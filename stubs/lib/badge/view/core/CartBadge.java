// Stand-in for badge.view.core.CartBadge (a number-badge library), which no registry serves.
// Only the member the app calls: setBadgeNumber.
package badge.view.core;

/** A number badge bound to a view. */
public interface CartBadge {

    /** Shows the number on the badge; 0 hides it. */
    CartBadge setBadgeNumber(int number);
}
