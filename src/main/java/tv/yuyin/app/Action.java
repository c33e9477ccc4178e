/*
 * A single-method callback; the shown implementations re-run a dispatcher handler when they
 * execute.
 */
package tv.yuyin.app;

public abstract interface Action
{
  public abstract void execute();
}
