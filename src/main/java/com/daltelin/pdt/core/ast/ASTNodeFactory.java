package com.daltelin.pdt.core.ast;

import antlr.ASTFactory;

/**
 * Creates the AST node class that belongs to a node type; any type without a class of its own
 * becomes a {@link SimpleToken}. Classes are named, not referenced, as ANTLR's factory takes them.
 */
public class ASTNodeFactory extends ASTFactory
{
	private static final String PKG = "com.daltelin.pdt.core.ast.";

	/** Node type and the simple name of its class (CompilationUnit lives in ast.internal). */
	private static final Object[][] NODE_CLASSES = {
		{22, "IncludeReference"}, {83, "Statement"}, {87, "Annotation"}, {93, "ArgumentDeclaration"},
		{94, "ArgumentList"}, {96, "AssignTarget"}, {97, "Assignment"}, {99, "BlockLabel"},
		{100, "BufferDeclaration"}, {101, "BufferParameterDeclaration"}, {102, "BlockStatement"},
		{103, "BlockStatement"}, {104, "Cast"}, {106, "internal.CompilationUnit"},
		{107, "ConstructorDeclaration"}, {109, "DatasetDeclaration"}, {110, "DatasourceDeclaration"},
		{116, "DestructorDeclaration"}, {119, "BlockStatement"}, {120, "BlockStatement"},
		{122, "EnumDeclaration"}, {123, "EnumeratorDeclaration"}, {124, "EnumeratorItem"},
		{125, "Expression"}, {126, "ExpressionStatement"}, {127, "EventDeclaration"},
		{129, "EventList"}, {131, "EventWidgetPair"}, {132, "FieldDeclaration"},
		{134, "FieldStatement"}, {135, "FileName"}, {136, "BlockStatement"}, {138, "BlockStatement"},
		{139, "FrameField"}, {143, "FunctionDeclaration"}, {144, "Identifier"},
		{146, "BlockStatement"}, {148, "IndexDeclaration"}, {150, "VariableDeclaration"},
		{151, "LabelReference"}, {152, "MethodDeclaration"}, {153, "MethodCall"},
		{154, "NewInstance"}, {155, "Number"}, {156, "ParameterDeclaration"}, {157, "Parameter"},
		{158, "ParameterList"}, {159, "PreprocessorReference"}, {160, "PreprocessorStatement"},
		{161, "ProcedureDeclaration"}, {162, "ProcedureName"}, {163, "ProgramName"},
		{164, "PropertyDeclaration"}, {165, "PropertyMethod"}, {167, "QualifiedReference"},
		{170, "QueryDeclaration"}, {173, "BlockStatement"}, {174, "RunStatement"},
		{175, "SchemaReference"}, {178, "StreamDeclaration"}, {184, "TableName"},
		{185, "TriggerBlock"}, {186, "TriggerPhrase"}, {189, "TemptableDeclaration"},
		{190, "TypeDeclaration"}, {191, "TypeName"}, {192, "UIDeclaration"}, {193, "Widget"},
		{195, "UsingDeclaration"}, {196, "VariableDeclarationStatement"}, {197, "ViewOptions"},
		{198, "WidgetList"}};

	public ASTNodeFactory()
	{
		super();
		setASTNodeClass(PKG + "SimpleToken");
		for (Object[] entry : NODE_CLASSES)
		{
			setTokenTypeASTNodeType((Integer) entry[0], PKG + entry[1]);
		}
	}
}
