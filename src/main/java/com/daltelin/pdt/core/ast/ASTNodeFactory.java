package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import antlr.ASTFactory;

/**
 * Creates the AST node class that belongs to a node type; any type without a class of its own
 * becomes a {@link SimpleToken}. Classes are named, not referenced, as ANTLR's factory takes them.
 */
public class ASTNodeFactory extends ASTFactory
{
	/**
	 * Table names are relative to this package, so "internal.CompilationUnit" resolves into
	 * ast.internal.
	 */
	private static final String PKG = "com.daltelin.pdt.core.ast.";

	/** Node type and the simple name of its class (CompilationUnit lives in ast.internal). */
	private static final Object[][] NODE_CLASSES = {
		{FILE__REF, "IncludeReference"}, {ABL__STATEMENT, "Statement"}, {ANNOTATION, "Annotation"}, {ARGUMENT, "ArgumentDeclaration"},
		{ARGUMENT__LIST, "ArgumentList"}, {ASSIGN__ITEM, "AssignTarget"}, {ASSIGNMENT__STATEMENT, "Assignment"}, {BLOCK__LABEL, "BlockLabel"},
		{BUFFER__DECLARATION, "BufferDeclaration"}, {BUFFER__PARAMETER__DECLARATION, "BufferParameterDeclaration"}, {CASE__BLOCK, "BlockStatement"},
		{CATCH__BLOCK, "BlockStatement"}, {CAST, "Cast"}, {COMPILATION__UNIT, "internal.CompilationUnit"},
		{CONSTRUCTOR__DECLARATION, "ConstructorDeclaration"}, {DATASET__DECLARATION, "DatasetDeclaration"}, {DATASOURCE__DECLARATION, "DatasourceDeclaration"},
		{DESTRUCTOR__DECLARATION, "DestructorDeclaration"}, {DO__BLOCK, "BlockStatement"}, {EDITING__BLOCK, "BlockStatement"},
		{ENUM__DECLARATION, "EnumDeclaration"}, {ENUMERATOR__DEFINITION, "EnumeratorDeclaration"}, {ENUMERATOR__ITEM, "EnumeratorItem"},
		{EXPRESSION, "Expression"}, {EXPRESSION__STATEMENT, "ExpressionStatement"}, {EVENT__DECLARATION, "EventDeclaration"},
		{EVENT__LIST, "EventList"}, {EVENT__WIDGET, "EventWidgetPair"}, {FIELD__DECLARATION, "FieldDeclaration"},
		{FIELD__STATEMENT, "FieldStatement"}, {FILE__NAME__NODE, "FileName"}, {FINALLY__BLOCK, "BlockStatement"}, {FOR__BLOCK, "BlockStatement"},
		{FRAME__FIELD, "FrameField"}, {FUNCTION__DECLARATION, "FunctionDeclaration"}, {IDENTIFIER, "Identifier"},
		{IF__THEN__STATEMENT, "BlockStatement"}, {INDEX__DECLARATION, "IndexDeclaration"}, {INLINE__VARIABLE, "VariableDeclaration"},
		{LABEL__REF, "LabelReference"}, {METHOD__DECLARATION, "MethodDeclaration"}, {METHOD__CALL, "MethodCall"},
		{NEW__INSTANCE, "NewInstance"}, {NUMBER__LITERAL, "Number"}, {PARAMETER__DECLARATION, "ParameterDeclaration"}, {PARAMETER__ENTRY, "Parameter"},
		{PARAMETER__LIST, "ParameterList"}, {PREPROCESSOR__REFERENCE, "PreprocessorReference"}, {PREPROCESSOR__STATEMENT, "PreprocessorStatement"},
		{PROCEDURE__DECLARATION, "ProcedureDeclaration"}, {PROCEDURE__NAME, "ProcedureName"}, {PROGRAM__RUN__NAME, "ProgramName"},
		{PROPERTY__DECLARATION, "PropertyDeclaration"}, {PROPERTY__METHOD, "PropertyMethod"}, {QUALIFIED__REFERENCE, "QualifiedReference"},
		{QUERY__DECLARATION, "QueryDeclaration"}, {REPEAT__BLOCK, "BlockStatement"}, {RUN__STATEMENT, "RunStatement"},
		{SCHEMA__REFERENCE, "SchemaReference"}, {STREAM__DECLARATION, "StreamDeclaration"}, {TABLE__NAME, "TableName"},
		{TRIGGER__BLOCK, "TriggerBlock"}, {TRIGGER__PHRASE, "TriggerPhrase"}, {TEMP__TABLE__DECLARATION, "TemptableDeclaration"},
		{TYPE__DECLARATION, "TypeDeclaration"}, {TYPE__NAME, "TypeName"}, {UI__DECLARATION, "UIDeclaration"}, {UI__WIDGET, "Widget"},
		{USING__DECLARATION, "UsingDeclaration"}, {VARIABLE__DECLARATION, "VariableDeclarationStatement"}, {VIEW__OPTIONS, "ViewOptions"},
		{WIDGET__LIST, "WidgetList"}};

	public ASTNodeFactory()
	{
		super();
		// Any type not listed in the table gets a SimpleToken.
		setASTNodeClass(PKG + "SimpleToken");
		for (Object[] entry : NODE_CLASSES)
		{
			// Classes are looked up by these strings, so renaming or moving a node class needs the
			// table changed too; the compiler will not catch it.
			setTokenTypeASTNodeType((Integer) entry[0], PKG + entry[1]);
		}
	}
}
