/*
 * Holds an immutable set of server criteria (list names, sections and a full/partial flag) and
 * reduces a list of ServerInfo to the entries that meet all of them. The nested builder collects
 * the criteria, and build() snapshots them into unmodifiable copies. filter() walks the sources in
 * order and returns a new list of the matches. An empty name or section list puts no limit on that
 * attribute, and a null flag puts no limit on full/partial state.
 */
package com.elveza.android.sdk.net.socket.server.filter;

import com.elveza.android.sdk.net.socket.server.ServerInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 服务器过滤器
 */
public final class ServerFilter {
    private final List<String> listNames;
    private final List<String> sections;
    /**
     * null means no full/partial constraint; true admits only servers whose isFull() holds; false
     * admits only servers whose isPartial() holds.
     */
    private final Boolean fullFlag;

    private ServerFilter(List<String> names, List<String> sections, Boolean fullFlag) {
        this.listNames = names;
        this.sections = sections;
        this.fullFlag = fullFlag;
    }

    public static ServerFilterBuilder builder() {
        return new ServerFilterBuilder();
    }

    public List<String> getListNames() {
        return listNames;
    }

    public List<String> getSections() {
        return sections;
    }

    public Boolean getFullFlag() {
        return fullFlag;
    }

    public List<ServerInfo> filter(List<ServerInfo> sources) {
        return filter(sources, this);
    }

    /**
     * Builds a fresh list and leaves the input untouched, keeping the source order; filter must be
     * non-null and a null sources list throws on iteration.
     */
    public static List<ServerInfo> filter(List<ServerInfo> sources, ServerFilter filter) {
        List<ServerInfo> dests = new ArrayList<>();

        Boolean fullFlag = filter.getFullFlag();
        List<String> listNames = filter.getListNames();
        List<String> sections = filter.getSections();

        for (ServerInfo serverInfo : sources) {
            // A server is skipped if it fails any active test. For example, with full() and name
            // "a", a server whose listName is "a" but isFull() is false is dropped, as is a full
            // server listed under "b".
            if ((fullFlag != null && ((fullFlag && !serverInfo.isFull()) || (!fullFlag && !serverInfo.isPartial())) || (listNames.size() > 0 && !listNames.contains(serverInfo.listName)) || (sections.size() > 0 && !sections.contains(serverInfo.section)))) {
                continue;
            }
            dests.add(serverInfo);
        }

        return dests;
    }

    /**
     * Sums the string hashes on top of -1, 0 or 1 for a null, true or false flag, so name order
     * does not change the result; a partial filter with no names or sections hashes to 1.
     */
    @Override
    public int hashCode() {
        int hashcode = 0;
        if (fullFlag == null) {
            hashcode = -1;
        } else if (fullFlag) {
            hashcode = 0;
        } else {
            hashcode = 1;
        }

        for (String name : listNames) {
            hashcode += name.hashCode();
        }

        for (String section : sections) {
            hashcode += section.hashCode();
        }


        return hashcode;
    }

    /**
     * Compares names and sections by index, so filters count as equal only when both lists hold
     * the same elements in the same positions.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ServerFilter)) {
            return false;
        }
        ServerFilter other = (ServerFilter) o;

        if (other.fullFlag != this.fullFlag) {
            return false;
        }

        if (other.listNames.size() != this.listNames.size()) {
            return false;
        }

        if (other.sections.size() != this.sections.size()) {
            return false;
        }

        // Names are always sorted by the builder, so the same names added in any order line up
        // here; sections keep insertion order.
        for (int i = 0; i < listNames.size(); i++) {
            if (!listNames.get(i).equals(other.listNames.get(i))) {
                return false;
            }
        }

        for (int i = 0; i < sections.size(); i++) {
            if (!sections.get(i).equals(other.sections.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Starts with empty name and section lists and a null flag, so a filter built with no calls
     * keeps every server.
     */
    public static class ServerFilterBuilder {
        private List<String> listNames;
        private List<String> sections;
        private Boolean fullFlag;

        public ServerFilterBuilder() {
            listNames = new ArrayList<>();
            sections = new ArrayList<>();
        }

        public ServerFilterBuilder addListNames(String... listNames) {
            this.listNames.addAll(Arrays.asList(listNames));
            // Re-sorting after each add keeps names in natural order, which equals relies on;
            // duplicates are kept.
            Collections.sort(this.listNames);
            return this;
        }

        public ServerFilterBuilder full() {
            this.fullFlag = true;
            return this;
        }

        public ServerFilterBuilder partial() {
            this.fullFlag = false;
            return this;
        }

        /** addListNames of one name. */
        public ServerFilterBuilder name(String listName) {
            return addListNames(listName);
        }

        public ServerFilterBuilder section(String section) {
            // Sections are neither sorted nor deduplicated, so their insertion order affects
            // equals.
            this.sections.add(section);
            return this;
        }

        public ServerFilterBuilder fullOnly() {
            return full();
        }

        public ServerFilterBuilder partialOnly() {
            return partial();
        }

        public ServerFilter build() {
            // Copies the lists so later builder calls cannot change a built filter, and wraps them
            // so the getters return read-only views.
            return new ServerFilter(Collections.unmodifiableList(new ArrayList<>(listNames)), Collections.unmodifiableList(new ArrayList<>(sections)), fullFlag);
        }
    }
}
