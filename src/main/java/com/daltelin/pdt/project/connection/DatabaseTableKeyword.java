package com.daltelin.pdt.project.connection;

import com.daltelin.core.runtime.IDatabaseField;
import com.daltelin.core.runtime.IDatabaseForeignKeyReference;
import com.daltelin.core.runtime.IDatabaseIndex;
import com.daltelin.core.runtime.IDatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of a database schema with its fields, indexes and foreign key references.
 */
public class DatabaseTableKeyword implements IDatabaseTable
{
	private final DatabaseKeyword database;
	private final String table;
	private final List<IDatabaseField> fields = new ArrayList<IDatabaseField>();
	private final List<IDatabaseIndex> indexes = new ArrayList<IDatabaseIndex>();
	private final List<IDatabaseForeignKeyReference> foreignKeys = new ArrayList<IDatabaseForeignKeyReference>();

	public DatabaseTableKeyword(DatabaseKeyword database, String table)
	{
		this.database = database;
		this.table = table;
		// Added to the database in the constructor; every table made is listed there, so make each
		// only once.
		database.addTable(this);
	}

	@Override
	public String getDatabase()
	{
		// Taken from the database keyword on each call.
		return database.getDatabase();
	}

	@Override
	public String getTable()
	{
		return table;
	}

	@Override
	public List<IDatabaseField> getFields()
	{
		// The list itself, not a copy; changes by callers show in the table.
		return fields;
	}

	@Override
	public List<IDatabaseIndex> getIndexes()
	{
		return indexes;
	}

	public void addField(DatabaseFieldKeyword field)
	{
		fields.add(field);
	}

	public void addIndex(DatabaseIndexKeyword index)
	{
		indexes.add(index);
	}

	public void addForeignKeyReference(DatabaseForeignKeyReference reference)
	{
		foreignKeys.add(reference);
	}

	@Override
	public String toString()
	{
		return table;
	}
}
