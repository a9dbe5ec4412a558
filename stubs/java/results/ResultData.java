// Stand-in for an outside type named only by the unused stray class ads.ResultListener (not part of this project).
package results;

public class ResultData {
}
