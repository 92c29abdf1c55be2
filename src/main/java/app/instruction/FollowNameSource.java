/*
 * Supplies a list of names on demand; implementations decide where they come from.
 */
package app.instruction;

import java.util.List;

public interface FollowNameSource {
    List<String> getNames();
}
