package com.daltelin.pdt.core.ast.model;

import com.daltelin.core.pp.PreprocessorBlock;
import com.daltelin.pdt.core.ast.BufferDeclaration;
import com.daltelin.pdt.core.ast.ConstructorDeclaration;
import com.daltelin.pdt.core.ast.DatasetDeclaration;
import com.daltelin.pdt.core.ast.DatasourceDeclaration;
import com.daltelin.pdt.core.ast.EventDeclaration;
import com.daltelin.pdt.core.ast.FunctionDeclaration;
import com.daltelin.pdt.core.ast.MethodDeclaration;
import com.daltelin.pdt.core.ast.ParameterDeclaration;
import com.daltelin.pdt.core.ast.ProcedureDeclaration;
import com.daltelin.pdt.core.ast.PropertyDeclaration;
import com.daltelin.pdt.core.ast.QueryDeclaration;
import com.daltelin.pdt.core.ast.StreamDeclaration;
import com.daltelin.pdt.core.ast.SymbolTable;
import com.daltelin.pdt.core.ast.TemptableDeclaration;
import com.daltelin.pdt.core.ast.TypeDeclaration;
import com.daltelin.pdt.core.ast.UsingDeclaration;
import com.daltelin.pdt.core.ast.VariableDeclarationStatement;

import java.util.List;

/**
 * The root of an AST: the statements of one source file, its declarations by kind, its symbol
 * table and the lookup of the node at an offset.
 */
public interface ICompilationUnit extends IBlockStatement
{
	IASTToken locateToken(int offset, int length, boolean searchHidden, boolean searchSubNodes);

	IASTNode locateNode(int offset, int length);

	IASTNode locateNode(int offset, int length, boolean searchSubNodes);

	SymbolTable getSymbolTable();

	TypeDeclaration getTypeDeclaration();

	/**
	 * SymbolTable calls this before reading the unit's scope.
	 */
	void computeBindings();

	void dispose();

	List getAllErrors();

	PreprocessorBlock getPPBlock();

	boolean isSynchronized();

	boolean includesExpanded();

	List<UsingDeclaration> getUsingDeclarations();

	List<VariableDeclarationStatement> getVariables();

	List<PropertyDeclaration> getProperties();

	List<ParameterDeclaration> getParameters();

	List<TemptableDeclaration> getTempTables();

	List<BufferDeclaration> getBuffers();

	List<DatasetDeclaration> getDatasets();

	List<DatasourceDeclaration> getDatasources();

	List<QueryDeclaration> getQueries();

	List<StreamDeclaration> getStreams();

	List<EventDeclaration> getEvents();

	List<ConstructorDeclaration> getConstructors();

	List<MethodDeclaration> getMethods();

	List<FunctionDeclaration> getFunctions();

	List<ProcedureDeclaration> getProcedures();
}
