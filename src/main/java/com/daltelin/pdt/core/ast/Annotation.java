package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An annotation {@code @Name(attr = "value" ...)}: 87[@Name, 88[attr, 89[value] ...],
 * 90[UNIT|FILE|STATEMENT], 92[COMPILE|RUN]], or the name followed by its tokens. Without a scope
 * it annotates the next statement (242), without a policy it is kept at run time (244).
 */
public class Annotation extends ASTNode
{
	private static final long serialVersionUID = 1L;

	public void accept(ASTVisitor visitor)
	{
		// Unlike ASTNode, an annotation is visited itself; its children are visited only if visit
		// returns true and the visitor is not done.
		if (visitor.done)
			return;
		boolean visitChildren = visitor.visit(this);
		if (!visitor.done && visitChildren)
		{
			acceptChildren(visitor, this);
		}
	}

	public String getName()
	{
		IASTNode name = getChildFirstLevel(ATNAME);
		String text = name != null ? name.getText() : getText();
		return (text != null && text.startsWith("@")) ? text.substring(1) : text;
	}

	public int getScopeType()
	{
		return keywordBelow(ANNOTATION__SCOPE, STATEMENT);
	}

	public int getPolicy()
	{
		return keywordBelow(ANNOTATION__POLICY, RUN);
	}

	private int keywordBelow(int type, int dflt)
	{
		IASTNode node = getChildFirstLevel(type);
		// The keyword is the first child of the scope or policy node; the default applies when
		// that node is missing or empty.
		return (node != null && node.getFirstChild1() != null) ? node.getFirstChild1().getType() : dflt;
	}

	/**
	 * Attribute names and their values without quotes, "" for an attribute without value. They
	 * are read from the attribute list (88) or, without one, from the tokens after the name:
	 * {@code ( name = value, name ... )}.
	 */
	public Map<String, String> getAttributes()
	{
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		IASTNode list = getChildFirstLevel(ANNOTATION__ATTRIBUTES);
		// A name becomes the pending key and is stored at once with "", so attributes without a
		// value still appear; e.g. ( a = "x" , b ) gives {a=x, b=""}. A repeated name keeps its
		// first position and takes its last value.
		String key = null;
		boolean value = false;
		for (IASTNode n = list != null ? list.getFirstChild1() : getFirstChild1(); n != null; n = n.getNextSibling1())
		{
			int type = n.getType();
			if (type == CHR__EQUAL)
			{
				// An "=" with no pending name is ignored.
				value = key != null;
			}
			else if (value || (type == ANNOTATION__ATTRIBUTE__VALUE && key != null))
			{
				// An attribute value node holds the value in its first child; without one its own
				// text is used.
				IASTNode v = type == ANNOTATION__ATTRIBUTE__VALUE ? n.getFirstChild1() : null;
				attributes.put(key, unquote(v != null ? v.getText() : n.getText()));
				key = null;
				value = false;
			}
			else if (type != ATNAME && type != CHR__LPAREN && type != CHR__RPAREN && type != CHR__COMMA && type != EOS__COLON && type != EOS__DOT
				&& type != ANNOTATION__SCOPE && type != ANNOTATION__POLICY)
			{
				key = n.getText();
				attributes.put(key, "");
			}
		}
		return attributes;
	}

	private static String unquote(String s)
	{
		if (s != null && s.length() >= 2 && (s.charAt(0) == '"' || s.charAt(0) == '\''))
		{
			// The closing quote is the last occurrence of the opening quote, and anything after it
			// is dropped; e.g. 'ab' gives ab. Without a closing quote only the opening one is
			// removed.
			int end = s.lastIndexOf(s.charAt(0));
			return end > 0 ? s.substring(1, end) : s.substring(1);
		}
		return s;
	}
}
