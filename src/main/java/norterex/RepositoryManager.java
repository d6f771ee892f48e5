/*
 * Keeps two ordered lists, groups and repositories, plus a map from each node to the group it lies
 * in. A node with no entry in the map lies at the top. load builds all of this from numbered
 * preference keys. Each change updates the lists, calls save to rewrite every key, then notifies
 * the listeners. Membership is stored as the group's index in its list, so save must run after
 * every change to keep the stored indices consistent. Listeners sit in a copy-on-write list, so
 * one may be added or removed while others are being notified.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repositories and groups of the repository tree, kept in the settings. Every change is told
 * to the model listeners.
 */
public final class RepositoryManager {
    private final List<RepositoryGroup> groups = new ArrayList<>();
    private final List<Repository> repositories = new ArrayList<>();
    /**
     * putParent removes the entry instead of storing null, so any key missing from the map means
     * the top.
     */
    private final Map<NodeKey, RepositoryGroup> parents = new HashMap<>();
    private final List<ModelListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Reads the repositories and groups from the settings.
     */
    @NotNull
    public static RepositoryManager load() {
        RepositoryManager manager = new RepositoryManager();
        Map<String, RepositoryGroup> byIndex = new HashMap<>();
        // Integer.parseInt throws NumberFormatException if the stored count is not a number.
        int groupCount = Integer.parseInt(Preferences.getString("groups.count", "0"));
        for (int i = 0; i < groupCount; i++) {
            RepositoryGroup group = new RepositoryGroup(Preferences.getString("group." + i, "Group"), Preferences.getBoolean("group." + i + ".expanded", false), manager);
            manager.groups.add(group);
            byIndex.put(String.valueOf(i), group);
        }
        // Parents are linked in a second pass, after every group exists, so a group can name a
        // parent that comes later in the list. For example, group.0.group = "2" needs group 2 to
        // be created first. An empty or unknown index finds nothing in byIndex, which puts the
        // node at the top.
        for (int i = 0; i < groupCount; i++) {
            manager.putParent(manager.groups.get(i), byIndex.get(Preferences.getString("group." + i + ".group", "")));
        }
        int count = Integer.parseInt(Preferences.getString("repositories.count", "0"));
        for (int i = 0; i < count; i++) {
            Repository repository = new Repository(Path.of(Preferences.getString("repository." + i, ".")));
            manager.repositories.add(repository);
            // Uses the same string index lookup as the groups, so a repository whose group index
            // no longer exists lands at the top.
            manager.putParent(repository, byIndex.get(Preferences.getString("repository." + i + ".group", "")));
        }
        return manager;
    }

    public void addListener(@NotNull ModelListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NotNull ModelListener listener) {
        listeners.remove(listener);
    }

    /**
     * The groups and then the repositories that lie directly in the group, or at the top for null.
     */
    @NotNull
    public List<NodeKey> getChildren(@Nullable RepositoryGroup group) {
        List<NodeKey> children = new ArrayList<>();
        for (RepositoryGroup candidate : groups) {
            // Compares by identity against the requested group, so passing null collects exactly
            // the nodes with no parent entry.
            if (parents.get(candidate) == group) {
                children.add(candidate);
            }
        }
        for (Repository candidate : repositories) {
            if (parents.get(candidate) == group) {
                children.add(candidate);
            }
        }
        return children;
    }

    /**
     * The group the key lies in, or null at the top.
     */
    @Nullable
    public RepositoryGroup findGroup(@NotNull NodeKey key) {
        return parents.get(key);
    }

    public void setOpen(@NotNull Set repositories, @NotNull LoadMode mode, boolean opened) {
        // An empty set sends no event at all.
        if (repositories.isEmpty()) {
            return;
        }
        Set changed = new HashSet(repositories);
        for (ModelListener listener : listeners) {
            listener.onRepositoriesChanged(changed);
        }
    }

    /**
     * Adds the repository at the top, or returns the one that has its location already.
     */
    @NotNull
    public Repository addRepository(@NotNull Path location) {
        // Normalizing makes different spellings of one folder match. For example, /work/x/../y and
        // /work/y find the same existing repository, and no event fires.
        Path normalized = location.toAbsolutePath().normalize();
        for (Repository repository : repositories) {
            if (repository.getLocation().equals(normalized)) {
                return repository;
            }
        }
        Repository repository = new Repository(normalized);
        repositories.add(repository);
        save();
        for (ModelListener listener : listeners) {
            listener.onNodeAdded(repository);
        }
        return repository;
    }

    /**
     * Adds a group at the top and moves the members into it.
     */
    @NotNull
    public RepositoryGroup addGroup(@NotNull String name, @NotNull Set<NodeKey> members) {
        // A new group starts expanded and at the top. Listeners hear about it before its members
        // move in, and each move then saves and notifies on its own.
        RepositoryGroup group = new RepositoryGroup(name, true, this);
        groups.add(group);
        save();
        for (ModelListener listener : listeners) {
            listener.onNodeAdded(group);
        }
        for (NodeKey member : members) {
            moveTo(member, group);
        }
        return group;
    }

    /**
     * Moves the repository or group into the group, or to the top for null.
     */
    public void moveTo(@NotNull NodeKey key, @Nullable RepositoryGroup group) {
        // Walks up from the target group. If the key itself turns up, the move would put a group
        // inside itself or its own subgroup, so it returns silently. For example, if A holds B,
        // moveTo(A, B) checks B, then finds A and stops.
        for (RepositoryGroup parent = group; parent != null; parent = parents.get(parent)) {
            if (parent == key) {
                return;
            }
        }
        putParent(key, group);
        save();
        for (ModelListener listener : listeners) {
            // A move reaches the listeners as onNodeRemoved for the moved key.
            listener.onNodeRemoved(key);
        }
    }

    /**
     * Removes the repository; it must be closed.
     */
    public void remove(@NotNull Repository repository) {
        // Nothing is closed here. RemoveOperation closes an open repository before calling this.
        repositories.remove(repository);
        parents.remove(repository);
        save();
        for (ModelListener listener : listeners) {
            listener.onNodesRemoved(Set.of(repository), Set.of(), Set.of());
        }
    }

    /**
     * Removes the group; what lay in it moves to the group's own place.
     */
    public void removeGroup(@NotNull RepositoryGroup group) {
        RepositoryGroup parent = parents.get(group);
        // The children are collected before any parent changes, and the LinkedHashSet keeps them
        // in getChildren order, groups first. For example, if group G at the top holds repository
        // R, R moves to the top.
        Set<NodeKey> moved = new LinkedHashSet<>(getChildren(group));
        for (NodeKey child : moved) {
            putParent(child, parent);
        }
        // Removing the group shifts the indices of the groups after it. The save that follows
        // rewrites every membership with the new indices.
        groups.remove(group);
        parents.remove(group);
        save();
        for (ModelListener listener : listeners) {
            listener.onNodesRemoved(Set.of(), Set.of(group), moved);
        }
    }

    /**
     * Whether the manager still holds the repository or group.
     */
    public boolean contains(@NotNull NodeKey key) {
        // Uses List.contains. Neither Repository nor RepositoryGroup overrides equals, so only the
        // very same object counts.
        return repositories.contains(key) || groups.contains(key);
    }

    @NotNull
    public List<Repository> getRepositories() {
        // A copy, so callers cannot change the manager's list.
        return new ArrayList<>(repositories);
    }

    void save() {
        for (int i = 0; i < groups.size(); i++) {
            RepositoryGroup group = groups.get(i);
            Preferences.setString("group." + i, group.getName());
            Preferences.setString("group." + i + ".expanded", String.valueOf(group.isExpanded()));
            // A node at the top gets null from indexOf, which is what is written for its group
            // key.
            Preferences.setString("group." + i + ".group", indexOf(parents.get(group)));
        }
        for (int i = 0; i < repositories.size(); i++) {
            Preferences.setString("repository." + i, repositories.get(i).getLocation().toString());
            Preferences.setString("repository." + i + ".group", indexOf(parents.get(repositories.get(i))));
        }
        // Clears the keys left over from a larger list, from the current size upward, until an
        // index has no stored name. For example, if the groups drop from 3 to 2, group.2 is
        // cleared.
        for (int i = groups.size(); Preferences.getString("group." + i, null) != null; i++) {
            Preferences.setString("group." + i, null);
            Preferences.setString("group." + i + ".expanded", null);
            Preferences.setString("group." + i + ".group", null);
        }
        for (int i = repositories.size(); Preferences.getString("repository." + i, null) != null; i++) {
            Preferences.setString("repository." + i, null);
            Preferences.setString("repository." + i + ".group", null);
        }
        // The counts are written after the entries, then everything is written to storage.
        Preferences.setString("groups.count", String.valueOf(groups.size()));
        Preferences.setString("repositories.count", String.valueOf(repositories.size()));
        Preferences.save();
    }

    private void putParent(NodeKey key, @Nullable RepositoryGroup group) {
        if (group != null) {
            parents.put(key, group);
        }
        else {
            parents.remove(key);
        }
    }

    /**
     * Membership is kept by the group's place in the list, so groups of one name stay apart.
     */
    @Nullable
    private String indexOf(@Nullable RepositoryGroup group) {
        // List.indexOf matches by identity here, so two groups named the same still get different
        // indices.
        return group != null ? String.valueOf(groups.indexOf(group)) : null;
    }
}
