package nc.vo.wa.component.struct;

/**
 * A component of a request or response as its callers see it: its actions, looked up or added by
 * type. WAComponentInstanceVO is the one that holds them.
 */
public interface Component {

	Action getAction(String actiontype);

	Action appendAction(String actiontype);
}
