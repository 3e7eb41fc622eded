/*
 * Represents one database's table catalogue, keyed by upper-cased table name in a sorted map.
 * Lookups are case-insensitive and accept a unique name prefix.
 */
package com.daltelin.pdt.project.connection;

import com.daltelin.core.runtime.IDatabaseSchema;
import com.daltelin.core.runtime.IDatabaseTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.eclipse.core.runtime.Assert;

public class DatabaseKeyword implements Comparable, IDatabaseSchema {

	private final String database;
	/**
	 * Upper-cased keys keep the map sorted and matched without regard to case.
	 */
	private final SortedMap<String, IDatabaseTable> tables = new TreeMap<String,IDatabaseTable>();

	/**
	 * Upper bound appended to a prefix so that subMap covers every key starting with that prefix
	 * that uses characters below this one.
	 */
	private final static char LAST_CHAR = '\u00FE';
	

	public DatabaseKeyword(String database){
		
		this.database = database;
	}
	
	public String toString() {
		return getDatabase();
	}

	public int compareTo(Object o) {
		return o.toString().compareTo(toString());
	}

	public String getDatabase() {
		return database;
	}

	public void addTable(DatabaseTableKeyword tableKeyword) {
		
		Assert.isNotNull(tableKeyword);
		// Adding a table whose name differs only by case replaces the earlier entry.
		tables.put(tableKeyword.getTable().toUpperCase(), tableKeyword);
	}

	public List<IDatabaseTable> getTables(){
		
		// The copy is sorted by upper-cased name, and changing it does not affect the map.
		List<IDatabaseTable> tableList = new ArrayList<IDatabaseTable>(tables.size());
		tableList.addAll(tables.values());
		return tableList;
	}

	/**
	 * An exact match wins; otherwise a prefix must be unique. With tables CUSTOMER and CUSTADDR,
	 * "cust" returns null, while "custo" returns CUSTOMER.
	 */
	public IDatabaseTable getTable(String tableName){
		
		String tableHint = tableName.toUpperCase();
		IDatabaseTable table = tables.get(tableHint);
		if (table == null){
			SortedMap<String, IDatabaseTable> matchTables = tables.subMap(tableHint, tableHint + LAST_CHAR);
			if (matchTables.size() == 1)
				return matchTables.values().iterator().next();
			else
				return null;
		}
		return table;		
	}

	public List<IDatabaseTable> getTables(String tableName){
		
		String tableHint = tableName.toUpperCase();
		// Returns every prefix match, or an empty list when none match; the list from
		// Arrays.asList has a fixed size.
		SortedMap<String, IDatabaseTable> matchTables = tables.subMap(tableHint, tableHint + LAST_CHAR);			
		return Arrays.asList(matchTables.values().toArray(new IDatabaseTable[0]));
	}

	public String getDataString() {
		return getDatabase();
	}

}
