/*
 * Collects named groups of socket field requests for a table, optionally with one cell factory per
 * group. Every request added is also appended, in insertion order, to a flat list that getRequests
 * returns as an array. Group lookups use the index at which the group was added, and createCells
 * asks each registered factory for a cell from one data map.
 */
package com.elveza.android.ui.tableview;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TableBuilder {
    private List<RequestGroup> groups = new ArrayList<>();
    private List<SocketField<?, ?>> requests = new ArrayList<>();
    private List<CellFactory> factories = new ArrayList<>();

    private TableBuilder() {
    }

    public static TableBuilder create() {
        return new TableBuilder();
    }

    /**
     * Registers no factory, so groups added here contribute no cell to createCells.
     */
    public TableBuilder addGroup(String groupName, SocketField<?, ?>... groupRequests) {
        Collections.addAll(requests, groupRequests);
        groups.add(new RequestGroup(groupName, groupRequests));
        return this;
    }

    public TableBuilder addGroupWithFactory(String groupName, CellFactory factory, SocketField<?, ?>... groupRequests) {
        Collections.addAll(requests, groupRequests);
        groups.add(new RequestGroup(groupName, groupRequests));
        factories.add(factory);
        return this;
    }

    public String[] getGroupNames() {
        String[] names = new String[groups.size()];
        for (int i = 0, size = names.length; i < size; i++) {
            names[i] = groups.get(i).name;
        }
        return names;
    }

    public SocketField<?, ?>[] getRequests() {
        SocketField[] socketFields = new SocketField[requests.size()];
        for (int i = 0, size = socketFields.length; i < size; i++) {
            socketFields[i] = requests.get(i);
        }
        return socketFields;
    }

    public String getGroupName(int groupIndex) {
        return groups.get(groupIndex).name;
    }

    public SocketField<?, ?>[] getGroupRequests(int groupIndex) {
        // Returns the array held by the group, not a copy.
        return groups.get(groupIndex).requests;
    }

    /**
     * Matches by identity, not equals, and returns the index of the first group that holds the
     * request; it returns 0 when no group does, the same value as a match in the first group.
     */
    public int indexOfRequest(SocketField<?, ?> request) {
        for (int i = 0; i < groups.size(); i++) {
            for (int j = 0; j < groups.get(i).requests.length; j++) {
                if (request == groups.get(i).requests[j]) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Creates one cell per factory, in the order the factory groups were added; groups without a
     * factory are skipped, so list positions need not match group indexes.
     */
    public List<Cell> createCells(TypedDataMap dataMap) {
        List<Cell> cells = new ArrayList<>();
        for (CellFactory factory : factories) {
            cells.add(factory.create(dataMap));
        }
        return cells;
    }

    private static class RequestGroup {
        String name;
        SocketField<?, ?>[] requests;

        private RequestGroup(String name, SocketField<?, ?>... requests) {
            this.name = name;
            this.requests = requests;
        }
    }
}
