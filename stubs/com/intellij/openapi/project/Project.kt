// Stand-in for the IDE's project (the host): a parameter type only.
package com.intellij.openapi.project

/**
 * Declares no members, unlike the platform's Project, which has getName and getBasePath among
 * others.
 */
interface Project
