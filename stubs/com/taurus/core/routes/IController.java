// Stand-in for the taurus framework: a holder of @ActionKey methods.
package com.taurus.core.routes;

public interface IController {
}
