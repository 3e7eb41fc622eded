package com.daltelin.pdt.core.ast.visitor;

import com.daltelin.pdt.core.ast.ASTNode;
import com.daltelin.pdt.core.ast.Annotation;
import com.daltelin.pdt.core.ast.ArgumentDeclaration;
import com.daltelin.pdt.core.ast.ArgumentList;
import com.daltelin.pdt.core.ast.AssignTarget;
import com.daltelin.pdt.core.ast.Assignment;
import com.daltelin.pdt.core.ast.BlockLabel;
import com.daltelin.pdt.core.ast.BlockStatement;
import com.daltelin.pdt.core.ast.BufferDeclaration;
import com.daltelin.pdt.core.ast.BufferParameterDeclaration;
import com.daltelin.pdt.core.ast.Cast;
import com.daltelin.pdt.core.ast.internal.CompilationUnit;
import com.daltelin.pdt.core.ast.ConstructorDeclaration;
import com.daltelin.pdt.core.ast.DatasetDeclaration;
import com.daltelin.pdt.core.ast.DatasourceDeclaration;
import com.daltelin.pdt.core.ast.DestructorDeclaration;
import com.daltelin.pdt.core.ast.EnumDeclaration;
import com.daltelin.pdt.core.ast.EnumeratorDeclaration;
import com.daltelin.pdt.core.ast.EnumeratorItem;
import com.daltelin.pdt.core.ast.EventDeclaration;
import com.daltelin.pdt.core.ast.EventList;
import com.daltelin.pdt.core.ast.EventWidgetPair;
import com.daltelin.pdt.core.ast.Expression;
import com.daltelin.pdt.core.ast.ExpressionStatement;
import com.daltelin.pdt.core.ast.FieldDeclaration;
import com.daltelin.pdt.core.ast.FieldStatement;
import com.daltelin.pdt.core.ast.FileName;
import com.daltelin.pdt.core.ast.FrameField;
import com.daltelin.pdt.core.ast.FunctionDeclaration;
import com.daltelin.pdt.core.ast.Identifier;
import com.daltelin.pdt.core.ast.IncludeReference;
import com.daltelin.pdt.core.ast.IndexDeclaration;
import com.daltelin.pdt.core.ast.LabelReference;
import com.daltelin.pdt.core.ast.MethodCall;
import com.daltelin.pdt.core.ast.MethodDeclaration;
import com.daltelin.pdt.core.ast.NewInstance;
import com.daltelin.pdt.core.ast.Number;
import com.daltelin.pdt.core.ast.Parameter;
import com.daltelin.pdt.core.ast.ParameterDeclaration;
import com.daltelin.pdt.core.ast.ParameterList;
import com.daltelin.pdt.core.ast.PreprocessorReference;
import com.daltelin.pdt.core.ast.PreprocessorStatement;
import com.daltelin.pdt.core.ast.ProcedureDeclaration;
import com.daltelin.pdt.core.ast.ProcedureName;
import com.daltelin.pdt.core.ast.ProgramName;
import com.daltelin.pdt.core.ast.PropertyDeclaration;
import com.daltelin.pdt.core.ast.PropertyMethod;
import com.daltelin.pdt.core.ast.QualifiedReference;
import com.daltelin.pdt.core.ast.QueryDeclaration;
import com.daltelin.pdt.core.ast.RunStatement;
import com.daltelin.pdt.core.ast.SchemaReference;
import com.daltelin.pdt.core.ast.SimpleToken;
import com.daltelin.pdt.core.ast.Statement;
import com.daltelin.pdt.core.ast.StreamDeclaration;
import com.daltelin.pdt.core.ast.TableName;
import com.daltelin.pdt.core.ast.TemptableDeclaration;
import com.daltelin.pdt.core.ast.TriggerBlock;
import com.daltelin.pdt.core.ast.TriggerPhrase;
import com.daltelin.pdt.core.ast.TypeDeclaration;
import com.daltelin.pdt.core.ast.TypeName;
import com.daltelin.pdt.core.ast.UIDeclaration;
import com.daltelin.pdt.core.ast.UsingDeclaration;
import com.daltelin.pdt.core.ast.VariableDeclaration;
import com.daltelin.pdt.core.ast.VariableDeclarationStatement;
import com.daltelin.pdt.core.ast.ViewOptions;
import com.daltelin.pdt.core.ast.Widget;
import com.daltelin.pdt.core.ast.WidgetList;

/**
 * Visitor over the AST. Each node calls the visit method of its own class; visit returns whether
 * the children are visited next. Statement-like nodes also call preVisit (false skips the node)
 * and postVisit after their children. Setting {@link #done} ends the walk. All methods here do
 * nothing but pass the node to {@link #visitNode(ASTNode)} and let the walk go on; subclasses
 * override what they need.
 */
public class ASTVisitor
{
	/**
	 * Public so any visitor can set it during the walk, as VisitorNodeFinder does. Nothing here
	 * resets it, so a visitor that has set it stays done for any later walk.
	 */
	public boolean done = false;

	/**
	 * There is no state beyond done. Subclasses keep their results in their own fields, so a fresh
	 * instance starts empty.
	 */
	public ASTVisitor()
	{
	}

	/**
	 * Called by every visit method not overridden, for a visitor that treats all nodes alike.
	 */
	protected boolean visitNode(ASTNode node)
	{
		// True descends into the children. If a subclass makes this return false, it prunes below
		// every node whose visit it does not override. BlockCollector and VisitorNodeFinder see
		// nodes only through this method.
		return true;
	}

	/**
	 * Every visit below must keep passing the node to visitNode. A default that returned true
	 * directly would hide that node type from visitors that only override visitNode.
	 */
	public boolean visit(Annotation node)
	{
		return visitNode(node);
	}

	public boolean visit(ArgumentDeclaration node)
	{
		return visitNode(node);
	}

	public boolean visit(ArgumentList node)
	{
		return visitNode(node);
	}

	public boolean visit(AssignTarget node)
	{
		return visitNode(node);
	}

	public boolean visit(Assignment node)
	{
		return visitNode(node);
	}

	public boolean visit(BlockLabel node)
	{
		return visitNode(node);
	}

	/**
	 * BlockCollector tests for IBlockStatement inside visitNode, so it catches blocks of any node
	 * class, not only BlockStatement.
	 */
	public boolean visit(BlockStatement node)
	{
		return visitNode(node);
	}

	public boolean visit(BufferDeclaration node)
	{
		return visitNode(node);
	}

	public boolean visit(BufferParameterDeclaration node)
	{
		return visitNode(node);
	}

	public boolean visit(Cast node)
	{
		return visitNode(node);
	}

	/**
	 * The root passes through visitNode like any other node. Collectors that want only inner nodes
	 * filter it out, as BlockCollector does.
	 */
	public boolean visit(CompilationUnit node)
	{
		return visitNode(node);
	}

	public boolean visit(ConstructorDeclaration node)
	{
		return visitNode(node);
	}

	public boolean visit(DatasetDeclaration node)
	{
		return visitNode(node);
	}

	public boolean visit(DatasourceDeclaration node)
	{
		return visitNode(node);
	}

	public boolean visit(DestructorDeclaration node)
	{
		return visitNode(node);
	}

	public boolean visit(EnumDeclaration node)
	{
		return visitNode(node);
	}

	public boolean visit(EnumeratorDeclaration node)
	{
		return visitNode(node);
	}

	public boolean visit(EnumeratorItem node)
	{
		return visitNode(node);
	}

	public boolean visit(EventDeclaration node)
	{
		return visitNode(node);
	}

	public boolean visit(EventList node)
	{
		return visitNode(node);
	}

	public boolean visit(EventWidgetPair node)
	{
		return visitNode(node);
	}

	public boolean visit(Expression node)
	{
		return visitNode(node);
	}

	/**
	 * ExpressionStatement has only a visit; unlike Expression, it has no preVisit or postVisit.
	 */
	public boolean visit(ExpressionStatement node)
	{
		return visitNode(node);
	}

	public boolean visit(FieldDeclaration node)
	{
		return visitNode(node);
	}

	public boolean visit(FieldStatement node)
	{
		return visitNode(node);
	}

	public boolean visit(FileName node)
	{
		return visitNode(node);
	}

	public boolean visit(FrameField node)
	{
		return visitNode(node);
	}

	public boolean visit(FunctionDeclaration node)
	{
		return visitNode(node);
	}

	/**
	 * Identifier has no preVisit or postVisit, so visit is its only hook.
	 */
	public boolean visit(Identifier node)
	{
		return visitNode(node);
	}

	public boolean visit(IncludeReference node)
	{
		return visitNode(node);
	}

	public boolean visit(IndexDeclaration node)
	{
		return visitNode(node);
	}

	public boolean visit(LabelReference node)
	{
		return visitNode(node);
	}

	public boolean visit(MethodCall node)
	{
		return visitNode(node);
	}

	public boolean visit(MethodDeclaration node)
	{
		return visitNode(node);
	}

	public boolean visit(NewInstance node)
	{
		return visitNode(node);
	}

	/**
	 * Number is the AST node class imported above, not java.lang.Number, which the import shadows
	 * throughout this file.
	 */
	public boolean visit(Number node)
	{
		return visitNode(node);
	}

	public boolean visit(Parameter node)
	{
		return visitNode(node);
	}

	public boolean visit(ParameterDeclaration node)
	{
		return visitNode(node);
	}

	public boolean visit(ParameterList node)
	{
		return visitNode(node);
	}

	public boolean visit(PreprocessorReference node)
	{
		return visitNode(node);
	}

	public boolean visit(PreprocessorStatement node)
	{
		return visitNode(node);
	}

	public boolean visit(ProcedureDeclaration node)
	{
		return visitNode(node);
	}

	public boolean visit(ProcedureName node)
	{
		return visitNode(node);
	}

	public boolean visit(ProgramName node)
	{
		return visitNode(node);
	}

	public boolean visit(PropertyDeclaration node)
	{
		return visitNode(node);
	}

	public boolean visit(PropertyMethod node)
	{
		return visitNode(node);
	}

	public boolean visit(QualifiedReference node)
	{
		return visitNode(node);
	}

	public boolean visit(QueryDeclaration node)
	{
		return visitNode(node);
	}

	public boolean visit(RunStatement node)
	{
		return visitNode(node);
	}

	public boolean visit(SchemaReference node)
	{
		return visitNode(node);
	}

	public boolean visit(SimpleToken node)
	{
		return visitNode(node);
	}

	/**
	 * A node calls only the overload of its own class. Overriding visit(Statement) therefore does
	 * not catch nodes of other classes such as BlockStatement or RunStatement.
	 */
	public boolean visit(Statement node)
	{
		return visitNode(node);
	}

	public boolean visit(StreamDeclaration node)
	{
		return visitNode(node);
	}

	public boolean visit(TableName node)
	{
		return visitNode(node);
	}

	public boolean visit(TemptableDeclaration node)
	{
		return visitNode(node);
	}

	public boolean visit(TriggerBlock node)
	{
		return visitNode(node);
	}

	public boolean visit(TriggerPhrase node)
	{
		return visitNode(node);
	}

	public boolean visit(TypeDeclaration node)
	{
		return visitNode(node);
	}

	public boolean visit(TypeName node)
	{
		return visitNode(node);
	}

	public boolean visit(UIDeclaration node)
	{
		return visitNode(node);
	}

	public boolean visit(UsingDeclaration node)
	{
		return visitNode(node);
	}

	/**
	 * VariableDeclaration has only a visit; the pre and post hooks are on
	 * VariableDeclarationStatement.
	 */
	public boolean visit(VariableDeclaration node)
	{
		return visitNode(node);
	}

	public boolean visit(VariableDeclarationStatement node)
	{
		return visitNode(node);
	}

	public boolean visit(ViewOptions node)
	{
		return visitNode(node);
	}

	public boolean visit(Widget node)
	{
		return visitNode(node);
	}

	public boolean visit(WidgetList node)
	{
		return visitNode(node);
	}

	/**
	 * The preVisit methods bypass visitNode, so a visitor that only overrides visitNode sees each
	 * node once, through visit. True lets the node be visited; false skips it.
	 */
	public boolean preVisit(BlockStatement node)
	{
		// With no override, every node that has a preVisit is visited.
		return true;
	}

	public boolean preVisit(BufferDeclaration node)
	{
		return true;
	}

	public boolean preVisit(BufferParameterDeclaration node)
	{
		return true;
	}

	public boolean preVisit(CompilationUnit node)
	{
		return true;
	}

	public boolean preVisit(ConstructorDeclaration node)
	{
		return true;
	}

	public boolean preVisit(DatasetDeclaration node)
	{
		return true;
	}

	public boolean preVisit(DestructorDeclaration node)
	{
		return true;
	}

	public boolean preVisit(EnumDeclaration node)
	{
		return true;
	}

	public boolean preVisit(EnumeratorDeclaration node)
	{
		return true;
	}

	public boolean preVisit(EnumeratorItem node)
	{
		return true;
	}

	public boolean preVisit(EventDeclaration node)
	{
		return true;
	}

	public boolean preVisit(Expression node)
	{
		return true;
	}

	public boolean preVisit(FieldDeclaration node)
	{
		return true;
	}

	public boolean preVisit(FieldStatement node)
	{
		return true;
	}

	public boolean preVisit(FunctionDeclaration node)
	{
		return true;
	}

	public boolean preVisit(IndexDeclaration node)
	{
		return true;
	}

	public boolean preVisit(MethodDeclaration node)
	{
		return true;
	}

	public boolean preVisit(ParameterDeclaration node)
	{
		return true;
	}

	public boolean preVisit(PreprocessorStatement node)
	{
		return true;
	}

	public boolean preVisit(ProcedureDeclaration node)
	{
		return true;
	}

	public boolean preVisit(PropertyDeclaration node)
	{
		return true;
	}

	public boolean preVisit(PropertyMethod node)
	{
		return true;
	}

	public boolean preVisit(QueryDeclaration node)
	{
		return true;
	}

	public boolean preVisit(RunStatement node)
	{
		return true;
	}

	public boolean preVisit(StreamDeclaration node)
	{
		return true;
	}

	public boolean preVisit(TemptableDeclaration node)
	{
		return true;
	}

	public boolean preVisit(TriggerBlock node)
	{
		return true;
	}

	public boolean preVisit(TriggerPhrase node)
	{
		return true;
	}

	public boolean preVisit(TypeDeclaration node)
	{
		return true;
	}

	public boolean preVisit(UIDeclaration node)
	{
		return true;
	}

	public boolean preVisit(VariableDeclarationStatement node)
	{
		return true;
	}

	/**
	 * postVisit runs after the node's children and exists for exactly the types that have
	 * preVisit, so setup done in preVisit can be undone here. These defaults do not call visitNode
	 * either.
	 */
	public boolean postVisit(BlockStatement node)
	{
		return true;
	}

	public boolean postVisit(BufferDeclaration node)
	{
		return true;
	}

	public boolean postVisit(BufferParameterDeclaration node)
	{
		return true;
	}

	public boolean postVisit(CompilationUnit node)
	{
		return true;
	}

	public boolean postVisit(ConstructorDeclaration node)
	{
		return true;
	}

	public boolean postVisit(DatasetDeclaration node)
	{
		return true;
	}

	public boolean postVisit(DestructorDeclaration node)
	{
		return true;
	}

	public boolean postVisit(EnumDeclaration node)
	{
		return true;
	}

	public boolean postVisit(EnumeratorDeclaration node)
	{
		return true;
	}

	public boolean postVisit(EnumeratorItem node)
	{
		return true;
	}

	public boolean postVisit(EventDeclaration node)
	{
		return true;
	}

	public boolean postVisit(Expression node)
	{
		return true;
	}

	public boolean postVisit(FieldDeclaration node)
	{
		return true;
	}

	public boolean postVisit(FieldStatement node)
	{
		return true;
	}

	public boolean postVisit(FunctionDeclaration node)
	{
		return true;
	}

	public boolean postVisit(IndexDeclaration node)
	{
		return true;
	}

	public boolean postVisit(MethodDeclaration node)
	{
		return true;
	}

	public boolean postVisit(ParameterDeclaration node)
	{
		return true;
	}

	public boolean postVisit(PreprocessorStatement node)
	{
		return true;
	}

	public boolean postVisit(ProcedureDeclaration node)
	{
		return true;
	}

	public boolean postVisit(PropertyDeclaration node)
	{
		return true;
	}

	public boolean postVisit(PropertyMethod node)
	{
		return true;
	}

	public boolean postVisit(QueryDeclaration node)
	{
		return true;
	}

	public boolean postVisit(RunStatement node)
	{
		return true;
	}

	public boolean postVisit(StreamDeclaration node)
	{
		return true;
	}

	public boolean postVisit(TemptableDeclaration node)
	{
		return true;
	}

	public boolean postVisit(TriggerBlock node)
	{
		return true;
	}

	public boolean postVisit(TriggerPhrase node)
	{
		return true;
	}

	public boolean postVisit(TypeDeclaration node)
	{
		return true;
	}

	public boolean postVisit(UIDeclaration node)
	{
		return true;
	}

	public boolean postVisit(VariableDeclarationStatement node)
	{
		return true;
	}
}
