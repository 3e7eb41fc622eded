package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.*;
import com.daltelin.core.metadata.impl.BufferInfo;
import com.daltelin.core.metadata.impl.DatasetInfo;
import com.daltelin.core.metadata.impl.TempTableInfo;
import com.daltelin.core.metadata.impl.VariableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A code container seen from one code model context. The getters hand on the container's; the
 * update methods complete members that name others: a temp-table LIKE another gets its fields and
 * indexes, a buffer learns whether its table is a temp-table of the container, a variable LIKE a
 * field or variable gets its data type.
 */
public abstract class CodeContainerInfoWrapper implements ICodeContainerInfo
{
	private static final long serialVersionUID = 1L;
	private final ICodeContainerInfo container;
	/**
	 * Transient: after deserialization context is null until it is set again.
	 */
	protected transient ICodeModelContext context;

	public CodeContainerInfoWrapper(ICodeContainerInfo container, ICodeModelContext context)
	{
		this.container = container;
		this.context = context;
	}

	private ITempTableInfo findTempTable(String name)
	{
		// Names match ignoring case, and the first match wins; a null name matches nothing.
		if (name != null)
			for (ITempTableInfo table : container.getTempTables())
				if (name.equalsIgnoreCase(table.getName()))
					return table;
		return null;
	}

	/**
	 * Gives each temp-table defined LIKE another temp-table of this container the other's fields
	 * before its own, and its indexes when it has none of its own.
	 */
	protected void upDateAllTempTables(ITempTableInfo[] tables)
	{
		for (ITempTableInfo table : tables)
		{
			if (!(table instanceof TempTableInfo))
				continue;
			TempTableInfo tempTable = (TempTableInfo) table;
			// Checking and setting the flag under the table's lock keeps two wrappers that share a
			// table from both prepending the LIKE fields.
			synchronized (tempTable)
			{
				// Each table is completed only once; a second pass would prepend the LIKE fields
				// again.
				if (tempTable.isLikeTableUpdate())
					continue;
				ITempTableInfo like = findTempTable(tempTable.getLikeTableName());
				// A table LIKE itself, or LIKE a table that is not a temp-table of this container
				// (a database table), gets nothing here.
				if (like != null && like != table)
				{
					// Example: tt2 LIKE tt1, where tt1 has fields a and b and tt2 defines c, ends
					// up with a, b, c.
					List<IColumnInfo> columns = new ArrayList<IColumnInfo>();
					Collections.addAll(columns, like.getColumns());
					Collections.addAll(columns, tempTable.getColumns());
					tempTable.setColumns(columns.toArray(new IColumnInfo[columns.size()]));
					if (tempTable.getIndexes().length == 0 && like instanceof TempTableInfo)
						tempTable.setIndexs(((TempTableInfo) like).getIndexes());
				}
				// Both flags are set even when no LIKE table was found, so an unresolved table is
				// not tried again.
				tempTable.setLikeTableUpdate(true);
				tempTable.setIndexUpdated(true);
			}
		}
	}

	/** Marks whether the buffer's table is a temp-table of this container. */
	protected void updateBuffer(IBufferInfo buffer)
	{
		if (buffer instanceof BufferInfo)
		{
			BufferInfo bufferInfo = (BufferInfo) buffer;
			// False for a database table or an unknown name. The flag is recorded as updated
			// either way.
			bufferInfo.setForTempTable(findTempTable(bufferInfo.getTableName()) != null);
			bufferInfo.setTableUpdated(true);
		}
	}

	/** Buffers of a dataset are known by name; once the temp-tables are complete, so is the dataset. */
	protected void updateDataset(IDatasetInfo dataset)
	{
		if (dataset instanceof DatasetInfo)
			((DatasetInfo) dataset).setBuffersUpdated(true);
	}

	/**
	 * Gives a variable defined LIKE another variable, or LIKE a field of a temp-table ("tt.field"),
	 * that one's data type.
	 */
	protected void updateAllVariables(IVariableInfo[] variables)
	{
		for (IVariableInfo variable : variables)
		{
			// a variable defined LIKE another has no data type of its own (the reader gives VOID)
			if (!(variable instanceof VariableInfo) || (variable.getDataType() != null && variable.getDataType() != DataTypes.VOID))
				continue;
			VariableInfo variableInfo = (VariableInfo) variable;
			String like = variableInfo.getLike();
			if (like == null)
				continue;
			// Splits at the last dot. Example: "tt.custNum" looks up field custNum in temp-table
			// tt. "db.tt.f" looks for a temp-table named "db.tt". A leading dot (dot 0) is treated
			// as a variable name.
			int dot = like.lastIndexOf('.');
			if (dot > 0)
			{
				ITempTableInfo table = findTempTable(like.substring(0, dot));
				// An unknown table or field leaves the variable VOID.
				if (table != null)
					for (IColumnInfo column : table.getColumns())
						if (like.substring(dot + 1).equalsIgnoreCase(column.getName()))
							variableInfo.setDataType(column.getDataType());
			}
			else
			{
				// Only a variable that already has a type counts. One that is itself still VOID,
				// or the variable itself, is passed over.
				for (IVariableInfo other : container.getVariables())
					if (other != variable && like.equalsIgnoreCase(other.getName()) && other.getDataType() != null && other.getDataType() != DataTypes.VOID)
						variableInfo.setDataType(other.getDataType());
			}
		}
	}

	@Override
	public String getName()
	{
		return container.getName();
	}

	@Override
	public String getFullName()
	{
		return container.getFullName();
	}

	@Override
	public String getFullPath()
	{
		return container.getFullPath();
	}

	@Override
	public String getRfilePath()
	{
		return container.getRfilePath();
	}

	@Override
	public String getSourceFilePath()
	{
		return container.getSourceFilePath();
	}

	@Override
	public String getRelativePath()
	{
		return container.getRelativePath();
	}

	@Override
	public boolean isInsidePL()
	{
		return container.isInsidePL();
	}

	@Override
	public long getOffset()
	{
		return container.getOffset();
	}

	@Override
	public boolean isProcedure()
	{
		return container.isProcedure();
	}

	@Override
	public int getType()
	{
		return container.getType();
	}

	@Override
	public IVariableInfo[] getVariables()
	{
		return container.getVariables();
	}

	@Override
	public ITempTableInfo[] getTempTables()
	{
		return container.getTempTables();
	}

	@Override
	public IBufferInfo[] getBuffers()
	{
		return container.getBuffers();
	}

	@Override
	public IDatasetInfo[] getDatasets()
	{
		return container.getDatasets();
	}

	@Override
	public IDataSourceInfo[] getDataSources()
	{
		return container.getDataSources();
	}

	@Override
	public IQueryInfo[] getQueries()
	{
		return container.getQueries();
	}

	@Override
	public IStreamInfo[] getDataStreams()
	{
		return container.getDataStreams();
	}

	@Override
	public IHandleInfo[] getHandles()
	{
		return container.getHandles();
	}

	@Override
	public IAnnotationInfo[] getAnnotations()
	{
		return container.getAnnotations();
	}

	@Override
	public IBrowseInfo[] getBrowses()
	{
		return container.getBrowses();
	}

	@Override
	public IFrameInfo[] getFrames()
	{
		return container.getFrames();
	}

	@Override
	public ITriggerInfo[] getTriggers()
	{
		return container.getTriggers();
	}

	@Override
	public IWidgetInfo[] getWidgets()
	{
		return container.getWidgets();
	}

	@Override
	public IWorkTableInfo[] getWorkTables()
	{
		return container.getWorkTables();
	}

	@Override
	public IMemberInfo[] getAllMembers()
	{
		return container.getAllMembers();
	}

	@Override
	public ICodeElementInfo[] findMembers(String name)
	{
		return container.findMembers(name);
	}

	@Override
	public ICodeElementInfo[] findMembers(String name, int type)
	{
		return container.findMembers(name, type);
	}

	@Override
	public IElementDescriptor getDescription()
	{
		return container.getDescription();
	}

	@Override
	public ICodeElementInfo getAncestor(int type)
	{
		// Starts at this wrapper, so it is returned when its own type matches.
		ICodeElementInfo element = this;
		while (element != null && element.getType() != type)
			element = element.getParent();
		return element;
	}

	@Override
	public ICodeContainerInfo getCodeContainer()
	{
		// Starts at the parent, so this wrapper is never its own code container.
		for (ICodeElementInfo element = getParent(); element != null; element = element.getParent())
			if (element instanceof ICodeContainerInfo)
				return (ICodeContainerInfo) element;
		return null;
	}

	@Override
	public void accept(IOpenEdgeElementVisitor visitor)
	{
		// When visit returns false, the members are skipped. isDone is checked again before each
		// member, so a visitor can stop part-way through.
		if (visitor.isDone() || !visitor.visit(this))
			return;
		for (IMemberInfo member : getAllMembers())
		{
			if (visitor.isDone())
				return;
			member.accept(visitor);
		}
	}

	@Override
	public String toString()
	{
		return getFullName();
	}
}
