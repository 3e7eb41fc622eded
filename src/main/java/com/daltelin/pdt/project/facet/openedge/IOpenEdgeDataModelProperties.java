package com.daltelin.pdt.project.facet.openedge;

/**
 * The properties of the ABL project data model. They are named by their full
 * "Interface.PROPERTY" text, for example "IOECommonDataModelProperties.USE_TTY" or
 * "IOEProjectDataModelProperties.SOURCE_DIRECTORY_PATH".
 */
public interface IOpenEdgeDataModelProperties
{
}
