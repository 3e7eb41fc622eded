/*
 * Builds lightweight type metadata for a ".cls" source by scanning only its class header, and only
 * in PARTIAL scope; any other scope returns null. A header with no class name, or one whose name
 * differs from the file name without extension, throws CodeReaderException. CodeReaderUtil catches
 * that exception and falls back to the AST class reader.
 */
package com.daltelin.pdt.project.codeinfo.reader;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.pdt.core.NamePool;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.codeinfo.CachedTypeInfo;

import org.eclipse.core.runtime.IPath;

public class FastClassSourceReader {

    public ICodeContainerInfo readFileContent(IPath filePath, BuildScope scopeInfo) throws CodeReaderException {
        CachedTypeInfo typeInfo = null;
        if(scopeInfo == BuildScope.PARTIAL){
            typeInfo = new CachedTypeInfo();
            ClassHeaderScanner scanner = new ClassHeaderScanner(filePath.toOSString());
            if(!CorePdtUtil.isNotEmptyOrNull(scanner.getClassName())) {
                // we could not parse it as class.
                throw new CodeReaderException("Class cannot be parsed");
            }
            // The comparison is exact and case-sensitive: for "Foo.cls" the scanner must report
            // "Foo".
            if(!filePath.removeFileExtension().lastSegment().equals(scanner.getClassName())) {
                // we could not parse it as class.
                throw new CodeReaderException("Class cannot be parsed. File name not matching class name.");
            }
            typeInfo.setClassName(scanner.getClassName());
            typeInfo.setSourceFilePath(NamePool.getCachedValue(filePath.toString()));
            // The class flag is set for every accepted header, interfaces included; the interface,
            // final and abstract flags come from the scanner.
            typeInfo.setClass(true);
            typeInfo.setInterface(scanner.isInterface());
            typeInfo.setFinal(scanner.isFinal());
            typeInfo.setAbstract(scanner.isAbstract());
            typeInfo.setSuperClassName(scanner.getSuperClass());
            typeInfo.setInterfaceNames(scanner.getInterfaceNames());
            typeInfo.setImportedPackages(scanner.getImports());
        }
        return typeInfo;
    }

}
