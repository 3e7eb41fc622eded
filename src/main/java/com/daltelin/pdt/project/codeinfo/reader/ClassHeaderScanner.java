/*
 * Extracts class header facts from a source file with one character scan rather than a parse. The
 * constructor reads the whole file and runs a small state machine over it. The machine recognises
 * USING, CLASS, INTERFACE, INHERITS and IMPLEMENTS words, skips block comments and lines that
 * start with an ampersand, and stops at the colon that ends the type header. Results stay in the
 * instance fields and are read through the getters after construction.
 */
package com.daltelin.pdt.project.codeinfo.reader;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ClassHeaderScanner
{
	private static int REGULAR = 0, COMMENT = 1, PP = 2, STRING = 3, NAME = 4, SKIP_STATEMENT = 5, STMT_USING = 6,
			STMT_INTERFACE = 7, STMT_CLASS = 8, STMT_INHERITS = 9, STMT_IMPLEMENTS = 10;
	private static char COLON = ':', STAR = '*', DOT = '.', QUOTE = '"', SLASH = '/', BACK_SLASH = '\\', AT = '@';
	static String DELIMITERS[] = new String[] { "\n", "\r", "\r\n" };
	String path;
	String className = null;
	String superName = null;
	List<String> interfaceNames = new ArrayList<String>();
	List<String> usings = new ArrayList<String>();
	boolean finalClass = false;
	boolean isAbstract = false;
	boolean typeInterface = false;
	

	/**
	 * Constructor
	 * 
	 * @param _path
	 * @throws CodeReaderException 
	 */
	public ClassHeaderScanner(String _path) throws CodeReaderException
	{
		this.path = _path;
		read();
	}

	/**
	 * Read the class
	 */
	private void read() throws CodeReaderException
	{
		// first we read the whole file
		FileReader fr = null;
		// A missing file is not an error: the fields keep their defaults, so the class name reads
		// as empty and the lists stay empty.
		File file = new File(path);
		if(!file.exists())
			return ;
		char[] buffer = new char[(int) file.length()];
				
		try
		{
			fr = new FileReader(file);
			fr.read(buffer);
			fr.close();
		}
		catch (IOException e)
		{
			// A read failure becomes a CodeReaderException, while a close failure in the finally
			// block is only logged.
			throw new CodeReaderException(e);
		}
		finally
		{
			if (fr != null)
			{
				try
				{
					fr.close();
				}
				catch (IOException exc)
				{
					OECommonServicesPlugin.log(exc, "com.daltelin.pdt.core");
				}
			}
		}
		
		if( buffer == null || buffer.length==0 || buffer.length<2)
			return ;

		read(buffer);
	}

	/**
	 * Read buffer
	 * @param buf buffer
	 */
	private void read(char[] buf)
	{
		int LEN = buf.length;
		int pos = -1;
		int nextPos = -1;
		int state = REGULAR;
		int lastState = REGULAR;
		StringBuilder debugString = new StringBuilder(" ");
		int lastNL = 0, colStart = 0;
		StringBuilder wordBuf = new StringBuilder();
		boolean hbreak;
		boolean lineBreak;
		boolean wordBreak;
		
		

		while (pos < LEN - 1)
		{
			pos++;
			nextPos = pos + 1;
			
			// Comments do not nest. The first star-slash restores the state saved when the comment
			// opened, so a comment between CLASS and its name keeps the CLASS state.
			if(state == COMMENT)
			{
				if(buf[pos] == STAR && buf[nextPos] == SLASH)
				{
					pos++;
					state = REGULAR;
					state = lastState;
				}
				continue ;
			}

			if( buf[pos] == SLASH && buf[nextPos] == STAR)
			{
				pos++;
				lastState = state;
				state = COMMENT;
				continue;
			}
			
			// read header
			hbreak = false;
			// A colon inside a header clause is never added to a word, but it forces the pending
			// word to be recorded before the loop exits. For CLASS Foo INHERITS Bar: the word Bar
			// becomes superName at the colon, and scanning stops.
			if( (state == STMT_CLASS || state == STMT_INTERFACE || state == STMT_INHERITS || state == STMT_IMPLEMENTS ) 
					&& buf[pos] == COLON )
			{
				hbreak = true;
			}
			
			
			// if EOL then reset
			lineBreak = false;
			if (buf[pos] == '\n')
			{
				lastNL = pos;
				colStart = pos + 1;
				lineBreak = true;
			}
			else if (buf[pos] == '\r')
			{
				lastNL = pos;
				if (buf[nextPos] == '\n')
				{
					colStart = pos + 2;
					pos++;
				}
				else
				{
					colStart = pos + 1;
				}
				lineBreak = true;
			}
			
			// PP 
			if (!lineBreak)
			{
				int column = pos - colStart;
				// An ampersand in column 0 starts a preprocessor line, which is skipped whole. At
				// the next line start a tilde just before the line break keeps the directive
				// going; otherwise the saved state returns.
				if (column == 0)
				{
					if (buf[pos] == '&')
					{
						lastState = state;
						state = PP;
					}
					else if (state == PP && (lastNL > 0 && buf[lastNL - 1] == '~'))
					{ // pp
					}
					else if (state == PP)
					{
						state = lastState; // multi-line pp
					}
				}

				if (state == PP)
					continue;

				if (state == SKIP_STATEMENT)
				{
					if (buf[pos] == DOT)
						state = REGULAR;
					continue;
				}					
			
			}
			
			wordBreak = lineBreak;
			if (!wordBreak)
				wordBreak = Character.isWhitespace(buf[pos]);

			
			if (!wordBreak  && !hbreak)
			{
				wordBuf.append(buf[pos]);
				continue;
			}

			if (wordBuf.length() == 0 )
			{
				if(!hbreak)
					continue;
			}
			else
			{
				String w = wordBuf.toString();
				// Keywords are tested before the current state, so a word equal to a keyword is
				// never taken as a name.
				if (w.startsWith("@"))
				{
					state = SKIP_STATEMENT;
				}
				else if (w.startsWith("ROUTINE-LEVEL"))
				{
					state = SKIP_STATEMENT;
				}
				else if (w.equalsIgnoreCase("USING"))
				{
					state = STMT_USING;
				}
				else if (w.equalsIgnoreCase("CLASS"))
				{
					state = STMT_CLASS;
				}
				else if (w.equalsIgnoreCase("INTERFACE"))
				{
					state = STMT_INTERFACE;
					typeInterface = true;
				}
				else if (w.equalsIgnoreCase("INHERITS"))
				{
					state = STMT_INHERITS;
				}
				else if (w.equalsIgnoreCase("IMPLEMENTS"))
				{
					state = STMT_IMPLEMENTS;
				}
				else if(w.equalsIgnoreCase("USE-WIDGET-POOL") || w.equalsIgnoreCase("SERIALIZABLE"))
				{
					// nothing to record for this keyword
				}
				else if (w.equalsIgnoreCase("FINAL"))
				{
					// FINAL and ABSTRACT end the scan at once, so INHERITS or IMPLEMENTS clauses
					// after them are not recorded.
					finalClass = true;
					return ;
				}
				else if (w.equalsIgnoreCase("ABSTRACT"))
				{
					isAbstract = true;
					return ;
				}
				else if (state == STMT_USING)
				{
					// USING Foo.Bar. records Foo.Bar and returns to regular scanning. A target
					// with no trailing period, such as Foo.* followed by more words, is recorded
					// as written, and the rest up to the next period is skipped.
					if (!w.endsWith("."))
					{
						state = SKIP_STATEMENT;
						usings.add(w);
					}
					else
					{
						state = REGULAR;
						if (w.length() > 1)
						{
							usings.add(w.substring(0, w.length() - 1));
						}
					}
				}
				else if (state == STMT_INTERFACE)
				{
					className = w;
				}
				else if (state == STMT_CLASS)
				{
					className = w;
				}
				else if (state == STMT_INHERITS)
				{
					// The words A, and B give A then B, because split drops the trailing empty
					// piece.
					if (typeInterface) // multiple 
					{
						for ( String intName : w.split(",")  )
						{
							interfaceNames.add(intName);
						}
					}
					else
					{
						superName = w;
					}
				}
				else if (state == STMT_IMPLEMENTS)
				{
					for (String intName : w.split(","))
					{
						interfaceNames.add(intName);
					}
				}
				else
				{
					debugString.append(w);
					debugString.append("|");
				}
				wordBuf.setLength(0);
			}
			// the colon ends the type header
			if(hbreak)
				break;
		}
	}

	String[] getImports()
	{
		return usings.toArray(new String[] {});
	}

	String getPackageName()
	{
		return "";
	}

	String getClassName()
	{
		return className==null?"":className;
	}

	boolean isInterface()
	{
		return typeInterface;
	}
	
	boolean isFinal()
	{
		return finalClass;
	}
	
	boolean isAbstract()
	{
		return isAbstract;
	}

	String getSuperClass()
	{
		return superName;
	}

	String[] getInterfaceNames()
	{
		return interfaceNames.toArray(new String [] {} );
	}

	public void printDebug()
	{
		System.out.println("Scanning source from location: " + path);
		System.out.println("PackageName: " + getPackageName());
		System.out.println("Name of interface/class:" + getClassName());
		System.out.println("is interface:" + isInterface());
		System.out.println("is final:" + isFinal());
		System.out.println("Super class name:" + getSuperClass());
		for (String s : getInterfaceNames())
			System.out.println("implemented interface :" + s);
		for (String s : getImports())
			System.out.println("imported package :" + s);
	}

}
