/*
 * Holds a commit author's name and email, which toString joins as the name followed by the email
 * in angle brackets.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class Author {
    private final String name;
    private final String email;

    public Author(@NotNull String name, @NotNull String email) {
        this.name = name;
        this.email = email;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + " <" + email + ">";
    }
}
