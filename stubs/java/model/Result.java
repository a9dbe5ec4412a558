// Stand-in for an outside type named only by the unused stray class json.ValueFactory / KindFactory (not part of this project).
package model;

public class Result {
}
