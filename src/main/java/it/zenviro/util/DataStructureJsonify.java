/*
 * Serializes a transformer data structure to a JSON string. The runtime type picks the matching
 * converter, which builds a DTO, and the shared Jsonb step serializes that DTO. Types not matched
 * here, and null input, yield an empty string rather than JSON.
 */
package it.zenviro.util;

import com.telbetix.service.dto.TelbetixDataStructureDTO;
import com.telbetix.service.dto.converter.FBK2DTOConverter;
import com.telbetix.service.dto.converter.InputPanelResponse2DTOConverter;
import com.telbetix.service.dto.converter.TelbetixTable2DTOConverter;
import com.telbetix.service.dto.converter.TelbetixTreeNode2DTOConverter;
import com.telbetix.service.dto.fbk.FBKDTO;
import com.telbetix.service.dto.inputpanel.InputPanelResponseDTO;
import com.telbetix.service.dto.table.TelbetixTableDTO;
import com.telbetix.service.dto.tree.TelbetixTreeNodeDTO;

import it.zenviro.transformer.TelbetixDataStructure;
import it.zenviro.transformer.fbk.FBKData;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import javax.json.bind.JsonbBuilder;

public class DataStructureJsonify {
	/**
	 * The checks run in order and the first instanceof match wins, so a subclass of an earlier
	 * type is converted by that earlier branch.
	 */
	public static String toJSONString (TelbetixDataStructure data) {
		if (data instanceof TelbetixTable) {
			return convertTelbetixTable ((TelbetixTable) data);
		}
		
		if (data instanceof TelbetixTreeNode) {
			return convertTelbetixTreeNode ((TelbetixTreeNode) data);
		}
		
		if (data instanceof FBKData) {
			return convertFBK ((FBKData) data);
		}
		
		if (data instanceof InputPanelResponse) {
			return convertInputPanelResponse ((InputPanelResponse) data);
		}
		
		// null and unlisted subtypes both reach this line, because instanceof is false for null.
		return "";
	}
	
	/**
	 * A new converter is built on every call, so no converter state is kept between calls.
	 */
	private static String convertTelbetixTable (TelbetixTable t) {
        TelbetixTable2DTOConverter converter = new TelbetixTable2DTOConverter();
        TelbetixTableDTO dto = converter.convert(t);
        
        return toJSON (dto);
    }
	
	private static String convertTelbetixTreeNode (TelbetixTreeNode node) {
        TelbetixTreeNode2DTOConverter converter = new TelbetixTreeNode2DTOConverter();
        TelbetixTreeNodeDTO dto = converter.convert(node);
        
        return toJSON (dto);
    }
	
	private static String convertFBK (FBKData data) {
		FBK2DTOConverter converter = new FBK2DTOConverter();
        FBKDTO dto = converter.convert(data);
        
        return toJSON (dto);
	}
	
	/**
	 * A fresh Jsonb instance is created for each serialization; the DTO's runtime type governs
	 * which properties are written.
	 */
	private static String toJSON (TelbetixDataStructureDTO dto) {
		return JsonbBuilder.create().toJson (dto);
	}
	
	/**
	 * Follows the same convert-then-serialize pattern as the table, tree and FBK branches.
	 */
	private static String convertInputPanelResponse (InputPanelResponse response) {
		InputPanelResponse2DTOConverter converter = new InputPanelResponse2DTOConverter();
        InputPanelResponseDTO dto = converter.convert(response);
        
        return toJSON (dto);
	}
}
