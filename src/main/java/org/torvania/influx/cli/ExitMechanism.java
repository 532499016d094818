package org.torvania.influx.cli;

/**
 * Strategy to handle an exit with a given exit status.
 */
public interface ExitMechanism {

  /**
   * Implementations decide whether this actually ends the process.
   */
  void exit(int exitStatus);
}
