// Stand-in for the plausibility runtime's exception (outside library, served by no registry).
package de.statspez.pleditor.generator.runtime.plausi;

public class WertNichtTypgerechtException extends Exception {
}
