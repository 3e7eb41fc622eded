/*
 * Declaration for a database known only by the name fixed at construction, which it reports along
 * with the DATABASE declaration type.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.analyze.DCWalkerTokenTypes.*;
import com.daltelin.pdt.core.ast.model.IDatabase;

/**
 * A Database node represents a database in the tree.
 */
public class Database extends AbstractDeclaration implements IDatabase
{
  private final String name;

  public Database(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public int getDeclarationType()
  {
    return DATABASE;
  }

}
